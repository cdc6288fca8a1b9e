/*
 * Shared base for the Google billing server calls; it holds the order being processed and a common
 * failure path. forceFail dismisses the inherited dialog if there is one, shows an error dialog,
 * and reports the error code to Gtv3.googleBillingCallback. forceFailID does the same with a
 * message looked up by text ID through i18n.
 */
package ixrelio.task;

import android.app.Activity;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.ui.UIUtility;

abstract class ApiTaskGoogleBillingBase extends ApiDialogTask {
    OrderTrace orderTrace;

    ApiTaskGoogleBillingBase(Activity activity, OrderTrace orderTrace, String title) {
        super(activity, title);
        this.orderTrace = orderTrace;
    }

    void forceFailID(Activity activity, GtCallback.Error code, String s) {
        forceFail(activity, code, i18n.get(activity, s));
    }

    void forceFail(Activity activity, GtCallback.Error code, String s) {
        if (dialog != null) {
            dialog.dismiss();
        }
        UIUtility.showConfirmDialog(activity, i18n.get(activity, TextId.error_title), s, null);
        Gtv3.googleBillingCallback.error(code);
    }
}
