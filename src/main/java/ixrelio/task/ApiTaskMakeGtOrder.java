/*
 * First step of a Google Play purchase: it asks the server for an order ID for the traced order
 * and then starts the billing flow. getPostData sends game code, server ID, user, source order ID,
 * platform, device IP and time, signed with an MD5 over those values and the MD5 key. On result
 * "0" the returned ID is stored in the OrderTrace before GPBL_GoogleWrapper.startBilling runs, so
 * later steps can read it.
 */
package ixrelio.task;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.GtCallback;
import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.wrapper.GPBL_GoogleWrapper;

public class ApiTaskMakeGtOrder extends ApiTaskGoogleBillingBase {
    public ApiTaskMakeGtOrder(Activity activity, OrderTrace orderTrace) {
        super(activity, orderTrace, TextId.title_get_gt_order);
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_START_PURCHASE);
    }

    @Override
    protected String getPostData() {
        Log.i("Gtv3", "ApiTaskMakeGtOrder getPostData");
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        String sid = orderTrace.getServerIdStr();
        String uid = UserInfo.getUserId();
        String oid = orderTrace.getSrcOrderId();
        String platform = "Android";
        String ip = AndroidUtility.getIPAddress(true);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        // The hash covers every sent field, in field order, followed by the MD5 key. A field added
        // to the body is not signed unless it is also added here.
        return "gamecode=" + gamecode + "&sid=" + sid + "&uid=" + uid + "&oid=" + oid + "&platform=" + platform + "&ip=" + ip + "&time=" + time + "&hash=" +
                MD5.crypt("" + gamecode + sid + uid + oid + platform + ip + time + GtSetting.get(Opt.MD5_KEY));
    }

    @Override
    protected void onResponse(String result) {
        GtLog.d("Gtv3", "ApiTaskMakeGtOrder onResponse: " + result);
        try {
            JSONObject json = new JSONObject(result);
            String error = json.getString("result");
            if(error.equalsIgnoreCase("0")) {
                String gtOrderId = json.getString("message");
                // Must be set before billing starts, because ApiTaskNotifyGoogleBilling later
                // sends this ID as its purchase field.
                orderTrace.setGtOrderId(gtOrderId);

                GPBL_GoogleWrapper.startBilling(activity, orderTrace);
            }
            else {
                // A result other than "0" ends the purchase through forceFailID with SERVER_ERROR.
                forceFailID(activity, GtCallback.Error.SERVER_ERROR, TextId.google_billing_response_error);
            }
        }
        catch (JSONException e) {
            // A malformed reply is only logged: this catch neither calls forceFail nor notifies
            // the billing callback.
            try {
                GtLog.d("Gtv3", "Error! ApiTaskMakeGtOrder onResponse: " + e.getMessage());
            }
            catch (Exception ex) {
                Log.e("Gtv3", ex.getMessage());
            }
        }
    }
}
