package ixrelio.task;

import android.app.Activity;
import android.app.ProgressDialog;

import ixrelio.common.i18n;
import ixrelio.ui.GtProgressDialog;

/**
 * ApiTask that shows the progress dialog, titled with the text of titleId, while the request runs
 * and dismisses it before onResponse.
 */
public abstract class ApiDialogTask extends ApiTask {
    protected Activity activity;
    protected ProgressDialog dialog;
    private String titleId;

    public ApiDialogTask(Activity activity, String titleId) {
        this.activity = activity;
        this.titleId = titleId;
    }

    @Override
    protected void onPreExecute() {
        // null when the activity is already finishing; subclasses check dialog before use.
        dialog = GtProgressDialog.show(activity, i18n.get(activity, titleId));
    }

    @Override
    protected void onPostExecute(String result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onPostExecute(result);
    }
}
