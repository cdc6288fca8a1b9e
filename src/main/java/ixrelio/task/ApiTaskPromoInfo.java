/*
 * Downloads promotion settings and passes them on to the share, Facebook, analytics,
 * update-notice, menu and banner helpers, then continues startup with Gtv3.getResource. If the
 * result is not "0", the method logs and returns without calling getResource. A parse failure, or
 * an exception thrown by any of the helpers, still leads to getResource through the catch block.
 */
package ixrelio.task;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import ixrelio.Gtv3;
import ixrelio.activity.BannerActivity;
import ixrelio.analytics.GtAnalytics;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.TextId;
import ixrelio.protocol.PromoteInfoDetail;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.FtMenuWrapper;
import ixrelio.wrapper.ShareWrapper;
import ixrelio.wrapper.UpdateWrapper;

public class ApiTaskPromoInfo extends ApiDialogTask {
	public ApiTaskPromoInfo(Activity activity) {
		super(activity, TextId.title_get_promote_info);
	}

	@Override
	protected String getURL() {
		return GtSetting.get(Opt.URL_GET_PROMOTE_INFO);
	}

	@Override
	protected String getPostData() {
		GtLog.i("Gtv3", "ApiTaskPromoInfo getpostData");
		String gameCode = GtSetting.get(Opt.GAME_CODE);
		// Uses the same signing as the pay-info request: a timestamp in seconds, and a hash over
		// the game code, "0", the time and the MD5 key.
		String time = System.currentTimeMillis() / 1000 + "";
		String postData = "gamecode=" + gameCode + "&ostype=0&time=" + time + "&hash=" +
				MD5.crypt(gameCode + "0" + time + GtSetting.get(Opt.MD5_KEY));

		return postData;
	}

	@Override
	protected void onResponse(String response) {
		GtLog.d("Gtv3", "ApiTaskPromoInfo onResponse: " + response);
		try {
			JSONObject json = new JSONObject(response);
			String result = json.getString("result");
			if (!result.equalsIgnoreCase("0")) {
				GtLog.d("Gtv3", "Error! ApiTaskPromoInfo onResponse: result is not 0");
				return;
			}

			// getJSONObject throws when "message" is absent; that goes to the catch block and
			// skips every helper below.
			JSONObject message = json.getJSONObject("message");
			PromoteInfoDetail detail = new PromoteInfoDetail(message);

			// The helpers run in this order. If one throws, the ones after it are skipped, but
			// getResource is still called from the catch block.
			ShareWrapper.init(detail);
			FBWrapper.init(activity, detail.Facebook, GtSetting.isTesting());

			GtAnalytics.initialize(activity, detail);
			UpdateWrapper.init(activity, detail.UpdateNotify);
			FtMenuWrapper.init(detail.FtMenu);
			BannerActivity.setBannerInfo(detail.Banner);

			Gtv3.getResource();
		}
		catch (Exception e) {
			try {
				GtLog.d("Gtv3", "Error! ApiTaskPromoInfo onResponse: " + e.getMessage());
			}
			catch (Exception ce) {
				Log.e("Gtv3", ce.getMessage());
			}
			Gtv3.getResource();
		}
	}
}
