/*
 * Drives a single Google Play in-app purchase through static state that all its methods share.
 * startBilling stores the activity and order, then sets up an IabHelper; once setup finishes the
 * inventory is queried, and an already owned product is verified directly while otherwise
 * GooglePurchaseActivity is started to run the purchase flow. A verified purchase goes to the
 * server through ApiTaskNotifyGoogleBilling, which calls consumeIAB; a successful consume closes
 * the helper, shows a message and reports success. Each failure path closes the helper and reports
 * an error through Gtv3's billing callback, and a non-null helper marks a purchase as in progress.
 */
package ixrelio.wrapper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.activity.GooglePurchaseActivity;
import ixrelio.activity.HelperActivity;
import ixrelio.analytics.GtAnalytics;
import ixrelio.common.GtSetting;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.iab.IabHelper;
import ixrelio.iab.IabResult;
import ixrelio.iab.Inventory;
import ixrelio.iab.Purchase;
import ixrelio.iab.Security;
import ixrelio.task.ApiTaskNotifyGoogleBilling;
import ixrelio.ui.UIUtility;

public class GoogleWrapper {
    /**
     * Non-null from initGoogleIAB until closeIab; isTrading reports exactly this, so startBilling
     * is ignored while it is set.
     */
    private static IabHelper iabHelper = null;
    /**
     * Activity from the latest startBilling; closeIab does not clear it, so later messages and
     * callbacks use the last one stored.
     */
    private static Activity activity = null;
    private static OrderTrace orderTrace = null;
    private static ProgressDialog dialog;

    /**
     * When no store client resolves, reports GOOGLE_NOT_SUPPORT through billingFail with a dialog
     * and returns false.
     */
    public static boolean haveGoogleMarket(Activity activity) {
        if (haveGoogleMarketClient(activity) == false) {
            billingFail(GtCallback.Error.GOOGLE_NOT_SUPPORT,
                    i18n.get(activity, TextId.google_billing_google_not_support),
                    true);
            return false;
        }
        else {
            return true;
        }
    }

    public static boolean isTrading() {
        return iabHelper != null;
    }

    public static void startBilling(Activity activity, OrderTrace orderTrace) {
        // Does nothing when the store is missing, since that failure is already reported, or when
        // a purchase is already under way.
        if (haveGoogleMarket(activity) && !isTrading()) {
            GoogleWrapper.activity = activity;
            GoogleWrapper.orderTrace = orderTrace;
            initGoogleIAB();
        }
    }

    /**
     * Closes the helper first. The dialog and the error callback need both a stored activity and a
     * registered callback; otherwise only Gtv3.setactANDcallback(false) runs.
     */
    private static void billingFail(GtCallback.Error errCode, String msg, Boolean AlertDialogWork) {
        closeIab();
        if (activity != null && Gtv3.googleBillingCallback != null) {
            String title = i18n.get(activity, TextId.error_title);
            if (AlertDialogWork) {
                UIUtility.showConfirmDialog(activity, title, msg, null);
            }
            Gtv3.googleBillingCallback.error(errCode);
        }
        else {
            Gtv3.setactANDcallback(false);
        }
    }

    private static void iabFailHandler(IabResult result) {
        // Response 0 reports nothing, 3 uses the localised version-too-old text, and any other
        // code reports the helper's own message; both reporting branches show a dialog.
        switch (result.getResponse()) {
            case 0:
                break;
            case 3:
                String msg = i18n.get(activity, TextId.google_billing_version_too_old);
                googleFail(msg, true);
                break;
            default:
                googleFail(result.getMessage(), true);
                break;
        }
    }

    private static void googleFail(String resultMsg, boolean AlertDialogWork) {
        // The helper's message, when not null, goes on a new line after the localised prefix; the
        // error code is always ERR_GOOGLE_BILLING_FAILURE.
        String msg = i18n.get(activity, TextId.google_billing_fail_with);
        if (resultMsg != null) {
            msg += "\n" + resultMsg;
        }
        billingFail(GtCallback.Error.ERR_GOOGLE_BILLING_FAILURE, msg, AlertDialogWork);
    }

    private static void initGoogleIAB() {
        IabHelper.OnIabSetupFinishedListener listener = new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isFailure()) {
                    try {
                        // Rechecked because closeIab may have cleared the helper before setup
                        // finished.
                        if (iabHelper != null) {
                            iabHelper.queryInventoryAsync(gotInvListener);
                        }
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        // Another helper operation is still running; this is reported without a
                        // dialog.
                        googleFail(i18n.get(activity, TextId.google_billing_async_operation), false);
                    }
                }
                else {
                    iabFailHandler(result);
                }
            }
        };

        // Built with the order's Google key, the same key verifyPurchase later checks signatures
        // against.
        iabHelper = new IabHelper(activity, orderTrace.getGoogleKey());

        // Debug logging follows the testing setting.
        iabHelper.enableDebugLogging(GtSetting.isTesting());

        iabHelper.startSetup(listener);
    }

    private static boolean haveGoogleMarketClient(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A store client counts as present when at least one activity can open a store search
        // link.
        Uri uri = Uri.parse("market://search?q=foo");
        intent.setData(uri);
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        return list.size() > 0;
    }

    private static void verifyPurchase(Purchase p) {
        // Checks the raw JSON and signature against the order's key; a malformed key throws from
        // here rather than reporting a failure.
        if (!Security.verifyPurchase(orderTrace.getGoogleKey(), p.getOriginalJson(), p.getSignature())) {
            billingFail(GtCallback.Error.ERR_GOOGLE_BILLING_FAILURE,
                    i18n.get(activity, TextId.google_billing_verify_failed),
                    true);
        }
        else {
            ApiTaskNotifyGoogleBilling task = new ApiTaskNotifyGoogleBilling(activity, orderTrace, p);
            task.execute();
        }
    }

    /*
    * interface for GooglePurchaseActivity
    * */
    public static void launchPurchase(Activity helperAct, int requestCode) {
        // Needs the helper from initGoogleIAB; the purchase result comes back through the given
        // activity's onActivityResult and then purchaseFinishListener.
        try {
            iabHelper.launchPurchaseFlow(helperAct,
                    orderTrace.getProductId(),
                    requestCode,
                    purchaseFinishListener);
        }
        catch (IabHelper.IabAsyncInProgressException e) {
            googleFail(i18n.get(activity, TextId.google_billing_async_operation), false);
        }
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = true;
        try {
            // The helper answers whether the request code was one of its own.
            handled = iabHelper.handleActivityResult(requestCode, resultCode, data);
        }
        catch (NullPointerException e) {
            // no helper active; treated as handled
        }
        return handled;
    }

    /*
    * interface for ApiTaskNotifyGoogleBilling
    * */
    public static void consumeIAB(Purchase purchase, String gtOrderId) {
        // The server's order id is stored on the order before logging, so the purchase event and
        // the later success callback both carry it.
        orderTrace.setGtOrderId(gtOrderId);
        // log to GT
        GtAnalytics.purchaseEvent(orderTrace);
        try {
            iabHelper.consumeAsync(purchase, consumeFinishedListener);
        }
        catch (IabHelper.IabAsyncInProgressException e) {
            googleFail(e.getMessage(), true);
        }
        catch (NullPointerException e) {
            // A missing helper surfaces as NullPointerException and is reported as a failed
            // consume with a dialog.
            googleFail("item consume fail", true);
        }
    }

    public static void closeIab() {
        // The null checks let this run more than once; clearing the helper ends isTrading so a new
        // startBilling can proceed.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (iabHelper != null) {
            iabHelper.disposeWhenFinished();
            iabHelper = null;
        }
    }

    // observer: inventory queried once the setup has finished
    private static IabHelper.QueryInventoryFinishedListener gotInvListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (result.isFailure()) {
                iabFailHandler(result);
            }
            else {
                // A purchase of this product already in the inventory is verified and sent on
                // without starting a new purchase flow.
                String pId = orderTrace.getProductId();
                if (inv.hasPurchase(pId)) {
                    Purchase purchase = inv.getPurchase(pId);
                    verifyPurchase(purchase);
                }
                else {
                    // we need a inner activity for iabHelper to get the onActivityResult callback
                    Intent intent = new Intent();
                    intent.setClass(activity, GooglePurchaseActivity.class);
                    // GooglePurchaseActivity then calls launchPurchase from its onCreate if its
                    // status check passes.
                    intent.putExtra("execute", HelperActivity.HelpAction.LAUNCH_GOOGLE_PURCHASE);
                    activity.startActivity(intent);
                }
            }
        }
    };

    // observer: callback when the purchase flow is finished
    private static IabHelper.OnIabPurchaseFinishedListener purchaseFinishListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                iabFailHandler(result);
            }
            else {
                // A finished purchase is verified the same way as one found in the inventory.
                verifyPurchase(purchase);
            }
        }
    };

    // observer: consume the item which is verified and notified to GT server
    private static IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                // Closed before reporting, so isTrading is false by the time the success callback
                // runs with the stored server order id and the product's money value.
                GoogleWrapper.closeIab();
                UIUtility.showConfirmDali18n(activity,
                        TextId.google_billing_title,
                        TextId.google_billing_success,
                        null);
                // success here
                Gtv3.googleBillingCallback.success(orderTrace.getGtOrderId(), orderTrace.getProductInfo().money);
            }
            else {
                iabFailHandler(result);
            }
        }
    };
}
