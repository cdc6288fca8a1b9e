/*
 * Runs Google Play in-app purchases and price queries through BillingManager and reports outcomes
 * to Gtv3.googleBillingCallback. Both entry points first check that some app handles market URIs,
 * reporting GOOGLE_NOT_SUPPORT otherwise, and stop while isTrading is true. startBilling stores
 * the Activity and OrderTrace that showResultDialog, billingFail and consumeIAB later use, so it
 * must come before them. startQueryCurrency does not update the stored Activity.
 */
package ixrelio.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.analytics.GtAnalytics;
import ixrelio.billingmodule.BillingManager;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.ui.UIUtility;

public class GPBL_GoogleWrapper {
    private static BillingManager mBillingManager;
    private static Activity activity;
    private static OrderTrace orderTrace;
    private static Intent intent = null;

    public static boolean haveGoogleMarket(Activity ac) {
        if (haveGoogleMarketClient(ac) == false) {
            billingFail(GtCallback.Error.GOOGLE_NOT_SUPPORT, "", i18n.get(ac, TextId.google_billing_google_not_support), true);
            return false;
        }
        return true;
    }

    public static boolean isTrading() {
        return intent != null;
    }

    public static void startBilling(Activity ac, OrderTrace orderTrace) {
        if (haveGoogleMarket(ac) == false) {
            return;
        }
        if (isTrading()) {
            return;
        }
        GPBL_GoogleWrapper.activity = ac;
        GPBL_GoogleWrapper.orderTrace = orderTrace;
        // Each purchase and each query gets a fresh BillingManager on ac.
        mBillingManager = new BillingManager(ac);
        mBillingManager.startPurchaseProcess(orderTrace);
    }

    public static void startQueryCurrency(Activity ac, ArrayList<String> products_ID) {
        if (haveGoogleMarket(ac) == false) {
            return;
        }
        if (isTrading()) {
            return;
        }
        mBillingManager = new BillingManager(ac);
        mBillingManager.startSearchCurrency(products_ID);
    }

    /**
     * With no usable Activity or no callback, only Gtv3.setactANDcallback(false) runs: no dialog
     * shows and no error is delivered, which is the path when haveGoogleMarket fails before any
     * startBilling. Otherwise the empty title callers pass falls back to error_title, the dialog
     * shows when asked, and the error goes to the callback.
     */
    private static void billingFail(GtCallback.Error err, String title, String message, Boolean dialog) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || Gtv3.googleBillingCallback == null) {
            Gtv3.setactANDcallback(false);
        } else {
            if (title == "") title = i18n.get(activity, TextId.error_title);
            if (dialog == true) UIUtility.showConfirmDialog(activity, title, message, null);
            Gtv3.googleBillingCallback.error(err);
        }
    }

    /**
     * result 0 means success unless BillingManager.BillingError is set, which is then reported as
     * a failure and reset; every other code is reported as GOOGLE_USER_CANCEL, with the code
     * appended for 3 and unlisted values, e.g. 5 shows the fail_with text plus " : 5".
     */
    public static void showResultDialog(int result) {
        if (result == 0) {
            if (BillingManager.BillingError == true) {
                billingFail(GtCallback.Error.ERR_GOOGLE_BILLING_FAILURE, i18n.get(activity, TextId.google_billing_fail_with), i18n.get(activity, TextId.google_billing_last_fail), true);
                BillingManager.BillingError = false;
            } else {
                UIUtility.showConfirmDali18n(activity, TextId.google_billing_title, TextId.google_billing_success, null);
            }
        } else if (result == 1) {
            billingFail(GtCallback.Error.GOOGLE_USER_CANCEL, "", i18n.get(activity, TextId.cancel), true);
        } else if (result == 3) {
            billingFail(GtCallback.Error.GOOGLE_USER_CANCEL, "", i18n.get(activity, TextId.google_billing_verify_failed) + " : " + result, true);
        } else {
            billingFail(GtCallback.Error.GOOGLE_USER_CANCEL, "", i18n.get(activity, TextId.google_billing_fail_with) + " : " + result, true);
        }
    }

    /**
     * Probes with a market search URI; any Activity that resolves it counts as a store client.
     */
    private static boolean haveGoogleMarketClient(Activity ac) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://search?q=foo"));
        boolean smthFound = ac.getPackageManager().queryIntentActivities(i, 0).size() > 0;
        return smthFound;
    }

    /**
     * Records the order id on orderTrace, logs the purchase event and reports success with the id
     * and product money. It then blanks the saved IxrelioAndroidIAPOrderTrace preference in
     * Gtv3SDK, which apply writes asynchronously. The preferences come from the Activity stored by
     * startBilling.
     */
    public static void consumeIAB(String order_id, OrderTrace orderTrace) {
        Log.i("Gtv3", "consumeIAB");
        orderTrace.setGtOrderId(order_id);
        GtAnalytics.purchaseEvent(orderTrace);
        Gtv3.googleBillingCallback.success(orderTrace.getGtOrderId(), orderTrace.getProductInfo().money);
        SharedPreferences pref = activity.getSharedPreferences("Gtv3SDK", Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefEdit = pref.edit();
        prefEdit.putString("IxrelioAndroidIAPOrderTrace", "");
        prefEdit.apply();
    }
}
