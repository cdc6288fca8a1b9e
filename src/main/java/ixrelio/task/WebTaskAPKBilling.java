/*
 * Opens a web-view billing page by POST. The request is signed with the user, server, IP and time,
 * and carries the order and role fields given to the constructor. The constructor writes serverId
 * into UserInfo, and getParams reads it back from there. onResponse reads the page's result
 * bundle. A result of "0" shows a success dialog, records a purchase event built from the message
 * and calls Gtv3.apkBillingCallback.success. Any other result shows an error dialog with the code,
 * the message and a customer-service note.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;

import ixrelio.Gtv3;
import ixrelio.analytics.GtAnalytics;
import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.common.i18n;
import ixrelio.ui.UIUtility;

public class WebTaskAPKBilling extends WebViewTask {
	private String oid = "";
	private String rid = "";
	private String rname = "";

	public WebTaskAPKBilling(Activity activity, int serverId, String oid, String rid, String rname) {
		super(activity, "post");
		UserInfo.setServerId(serverId);

		this.oid = oid;
		this.rid = rid;
		this.rname = rname;
	}

	@Override
	protected String getURL() {
		return GtSetting.get(Opt.URL_APK_BILLING);
	}

	@Override
	protected String getParams() {
		GtLog.i("Gtv3", "WebTaskAPKBilling getParams");

		String gameCode = GtSetting.get(Opt.GAME_CODE);
		String sid = Integer.toString(UserInfo.getServerId());
		String uid = UserInfo.getUserId();
		String ip = AndroidUtility.getIPAddress(true);
		// Unlike the ApiTask requests, this time is in milliseconds.
		String time = String.valueOf(System.currentTimeMillis());

		// The hash covers gamecode, sid, uid, ip, time and the MD5 key, in that order. The fields
		// appended below are not part of the hash.
		String params = "gamecode=" + gameCode + "&uid=" + uid + "&sid=" + sid + "&ip=" + ip + "&time=" + time +
				"&hash=" + MD5.crypt(gameCode + sid + uid + ip + time + GtSetting.get(Opt.MD5_KEY));

		// 額外參數
		params += "&platform=Android";
		params += "&oid=" + oid;
		params += "&rid=" + rid;
		params += "&rname=" + rname;

		return params;
	}

	@Override
	public void onResponse(Bundle bundle) {
		String result = bundle.getString("result");
		// A missing result is only logged; no dialog is shown and no callback runs.
		if (result == null) {
			GtLog.d("Gtv3", "APK Billing onResponse: result is null");
			return;
		}

		String msg = bundle.getString("message");
		// trim lets whitespace around the code pass, so " 0 " counts as success.
		if (result.trim().equalsIgnoreCase("0")) {
			UIUtility.showConfirmDali18n(activity, TextId.apk_billing_title, TextId.apk_billing_success, null);

			GtAnalytics.purchaseEvent(OrderTrace.fromAPKBilling(msg));
			Gtv3.apkBillingCallback.success();
		}
		else {
			String title = i18n.get(activity, TextId.error_title);
			// For example, result "5" with message "x" gives "[5] x", a newline, then the
			// customer-service text.
			String message = String.format("[%s] %s\n%s", result, msg, i18n.get(activity, TextId.call_customer_service));
			UIUtility.showConfirmDialog(activity, title, message, null);
		}
	}
}
