/*
 * Sends a completed Google Play purchase to the payment endpoint and, when the server accepts it,
 * has the wrapper consume it. The body combines data from the traced order (server, source order,
 * server order ID, product) with the Purchase's original JSON, signature and token. It is signed
 * with an MD5 over the order fields, IP, time and the MD5 key. Result "0" passes the reply's
 * "message" and the OrderTrace to GPBL_GoogleWrapper.consumeIAB. Other results and unparseable
 * replies go through the base class's failure path, which dismisses the dialog and reports an
 * error code.
 */
package ixrelio.task;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;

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

public class ApiTaskNotifyGoogleBilling extends ApiTaskGoogleBillingBase {
    /**
     * Holds the same OrderTrace that the constructor also gives the base class; the methods of
     * this class read this field.
     */
    private OrderTrace orderTrace;
    /**
     * The Play Billing purchase whose original JSON and signature are forwarded to the server.
     */
    private Purchase purchase;

    public ApiTaskNotifyGoogleBilling(Activity activity, OrderTrace orderTrace, Purchase purchase) {
        super(activity, orderTrace, TextId.title_sync_google_order);
        this.orderTrace = orderTrace;
        this.purchase = purchase;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_PAY);
    }

    @Override
    protected String getPostData() {
        GtLog.i("Gtv3", "ApiTaskNotifyGoogleBilling getPostData");
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        String sid = orderTrace.getServerIdStr();
        String uid = UserInfo.getUserId();
        String oid = orderTrace.getSrcOrderId();
        // The server order ID that ApiTaskMakeGtOrder stored in the trace.
        String purchaseCode = orderTrace.getGtOrderId();
        String pid = orderTrace.getProductInfo().productId;
        String money = orderTrace.getProductInfo().money;
        String point = orderTrace.getProductInfo().point;
        String ip = AndroidUtility.getIPAddress(true);
        String time = "" + System.currentTimeMillis() / 1000;
        // The signature covers gamecode, sid, uid, oid, "Android", the server order ID, product
        // ID, money, point, IP and time, followed by the MD5 key. signatureData, signature and
        // token are sent but not hashed.
        String hash = MD5.crypt("" + gamecode + sid + uid + oid + "Android" + purchaseCode + pid + money + point + ip + time + GtSetting.get(Opt.MD5_KEY));

        String signatureData = purchase.getOriginalJson();
        String signature = purchase.getSignature();

        String token = "";
        try {
            JSONObject obj = new JSONObject(purchase.getOriginalJson());
            // Takes "token" if present, otherwise "purchaseToken", otherwise empty. A parse
            // failure also leaves the token empty.
            token = obj.optString("token", obj.optString("purchaseToken"));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return "" +
                "&gamecode=" + gamecode +
                "&sid=" + sid +
                "&uid=" + uid +
                "&oid=" + oid +
                "&platform=" + "Android" +
                "&purchase=" + purchaseCode +
                "&pid=" + pid +
                "&money=" + money +
                "&point=" + point +
                "&signatureData=" + signatureData +
                "&signature=" + signature +
                "&token=" + token +
                "&ip=" + ip +
                "&time=" + time +
                "&hash=" + hash;
    }

    @Override
    protected void onResponse(String result) {
        GtLog.d("Gtv3", "ApiTaskNotifyGoogleBilling onResponse: " + result);
        try {
            JSONObject json = new JSONObject(result);
            // optString gives an empty string when "result" is missing, which leads to the
            // server-error branch rather than an exception.
            String error = json.optString("result");
            if(error.equalsIgnoreCase("0")) {
                GPBL_GoogleWrapper.consumeIAB(json.optString("message"), orderTrace);
            }
            else {
                forceFailID(activity, GtCallback.Error.SERVER_ERROR, TextId.google_billing_response_error);
            }
        }
        catch (JSONException e) {
            // A parse failure reports READ_RETURNED_ERROR with the exception text as the dialog
            // message, whereas ApiTaskMakeGtOrder only logs in the same case.
            forceFail(activity, GtCallback.Error.READ_RETURNED_ERROR, e.getMessage());
            try {
                GtLog.d("Gtv3", "Error! ApiTaskNotifyGoogleBilling onResponse: " + e.getMessage());
            }
            catch (Exception ex) {
                Log.e("Gtv3", ex.getMessage());
            }
        }
    }
}
