/*
 * Fetches the Google billing pay settings for the order held in an OrderTrace, checks that the
 * ordered product is among them, and then hands the order to ApiTaskMakeGtOrder. The constructor
 * writes the order's server id into UserInfo before any request is made. getPostData signs the
 * request, and onResponse checks the reply in three stages. Each failed stage ends the task
 * through forceFailID with its own error code. Only when all three pass does it copy the key and
 * product onto the shared OrderTrace, so the next task can read them.
 */
package ixrelio.task;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.GtCallback;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.protocol.PayInfo;
import ixrelio.protocol.ProductInfo;

public class ApiTaskPayInfo extends ApiTaskGoogleBillingBase {
	public ApiTaskPayInfo(Activity activity, OrderTrace orderTrace) {
		super(activity, orderTrace, TextId.title_get_pay_info);
		UserInfo.setServerId(orderTrace.getServerId());
	}

	@Override
	protected String getURL() {
		return GtSetting.get(Opt.URL_GOOGLE_BILLING_GET_PAY_INFO);
	}

	@Override
	protected String getPostData() {
		GtLog.i("Gtv3", "ApiTaskPayInfo getpostData");
		String gameCode = GtSetting.get(Opt.GAME_CODE);
		// The time is in whole seconds. The hash joins the game code, the literal "0" that matches
		// ostype=0, the time and the configured MD5 key, in that order; with game code G and time
		// 1000 the hashed text is "G01000" followed by the key.
		String time = System.currentTimeMillis() / 1000 + "";
		String postData = "gamecode=" + gameCode + "&ostype=0&time=" + time + "&hash=" +
				MD5.crypt(gameCode + "0" + time + GtSetting.get(Opt.MD5_KEY));

		return postData;
	}

	@Override
	protected void onResponse(String response) {
		GtLog.d("Gtv3", "ApiTaskPayInfo onResponse: " + response);

		try {
			JSONObject json = new JSONObject(response);
			String result = json.getString("result");
			// The result is compared as a string, so any value other than "0", even "00", is
			// treated as a server error.
			if (!result.equalsIgnoreCase("0")) {
				forceFailID(activity, GtCallback.Error.SERVER_ERROR, TextId.google_billing_response_error);
				return;
			}

			PayInfo payInfo = new PayInfo(json.optJSONObject("message"));
			if (!payInfo.isValid()) {
				forceFailID(activity, GtCallback.Error.INVALID_PAY_INFO, TextId.google_billing_invalid_pay_info);
				return;
			}

			String productId = orderTrace.getProductId();
			ProductInfo product = payInfo.findProduct(productId);
			if (product == null) {
				forceFailID(activity, GtCallback.Error.NO_PRODUCT, TextId.google_billing_no_product);
				return;
			}

			// These are stored before the next task starts, because ApiTaskMakeGtOrder receives
			// this same OrderTrace object.
			orderTrace.setGoogleKey(payInfo.getKey());
			orderTrace.setProductInfo(product);

			new ApiTaskMakeGtOrder(activity, orderTrace).execute();
		}
		catch (JSONException e) {
			try {
				GtLog.d("Gtv3", "Error! ApiTaskPayInfo onResponse: " + e.getMessage());
			}
			catch (Exception ce) {
				Log.e("Gtv3", ce.getMessage());
			}
		}
	}
}
