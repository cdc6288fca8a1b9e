package ixrelio.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.ContextThemeWrapper;

import ixrelio.gtlib.R;

/**
 * Holds the one progress dialog. A new show dismisses the one before it.
 */
public class GtProgressDialog {
    private static ProgressDialog dialog;

    /**
     * Returns null, and shows nothing, when the activity is null, finishing or destroyed.
     */
    public static ProgressDialog show(Activity activity, String title) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return null;

        dialog = new ProgressDialog(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert));
        dialog.setTitle(title);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static ProgressDialog getDialog() {
        return dialog;
    }
}
