/*
 * Opens any given page URL in the web view with the standard signed user parameters. URLs
 * containing ".shtml" are sent by POST and all others by GET. The returned bundle is ignored.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;

import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;

public class WebTaskCommonGt extends WebViewTask {
	private String url;

	public WebTaskCommonGt(Activity activity, String url) {
		super(activity, "get");
		this.url = url;
		// contains matches anywhere in the string, so ".shtml" inside a query string also switches
		// the request to POST.
		if (this.url.contains(".shtml"))
			setMethod("post");
	}

	@Override
	protected String getURL() {
		return url;
	}

	@Override
	protected String getParams() {
		GtLog.i("Gtv3", "WebTaskCommonGt getParams");

		String gameCode = GtSetting.get(Opt.GAME_CODE);
		String sid = UserInfo.getServerIdStr();
		String uid = UserInfo.getUserId();
		String rid = UserInfo.getRoleId();
		String ip = AndroidUtility.getIPAddress(true);
		String time = String.valueOf(System.currentTimeMillis());

		// Signed like the other web tasks: the time is in milliseconds and the hash covers
		// gamecode, sid, uid, ip, time and the MD5 key. The rid added below is not covered by the
		// hash.
		String params = "gamecode=" + gameCode + "&uid=" + uid + "&sid=" + sid + "&ip=" + ip + "&time=" + time +
				"&hash=" + MD5.crypt(gameCode + sid + uid + ip + time + GtSetting.get(Opt.MD5_KEY));

		// 額外參數
		params += "&version=7&platform=Android&rid=" + rid;

		return params;
	}

	@Override
	public void onResponse(Bundle bundle) {
	}
}
