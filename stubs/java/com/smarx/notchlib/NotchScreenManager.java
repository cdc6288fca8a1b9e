/*
 * Stand-in for the notch library's NotchScreenManager (com.smarx.notchlib): tells whether the
 * activity's window has a display cutout (API 28+), and calls the callback at once.
 */
package com.smarx.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class NotchScreenManager {
    private static final NotchScreenManager instance = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return instance;
    }

    public void getNotchInfo(Activity activity, INotchScreen.NotchScreenCallback callback) {
        INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Null until the decor view is attached to a window.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            info.hasNotch = insets != null && insets.getDisplayCutout() != null;
        }
        callback.onResult(info);
    }
}
