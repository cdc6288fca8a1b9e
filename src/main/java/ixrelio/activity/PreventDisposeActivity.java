package ixrelio.activity;

import android.app.Activity;

import ixrelio.common.AppStatusManager;
import ixrelio.common.GtLog;

/**
 * Base of the SDK activities. When the system restores one of them in a fresh process, the SDK
 * was never initialised there, so the activity closes itself instead of running.
 */
public class PreventDisposeActivity extends Activity {
    /**
     * Call in onCreate after super.onCreate. Returns false, after FinishDispose, when
     * Gtv3.initialize has not run in this process; the caller then returns at once.
     */
    protected boolean checkStatus(String name) {
        // 2 is set by Gtv3.initialize.
        if (AppStatusManager.getInstance().getAppStatus() != 2) {
            GtLog.w("Gtv3", name + ": SDK not initialized in this process, finish");
            FinishDispose();
            return false;
        }
        return true;
    }

    public void FinishDispose() {
        finish();
    }
}
