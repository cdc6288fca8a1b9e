/*
 * Stand-in for the Facebook SDK's FacebookSdk (com.facebook): the sign-in service cannot be reached
 * here. It holds the application id the stand-in sign-in uses, and logs the other settings.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "Facebook";
    private static String applicationId;

    public static void sdkInitialize(Context context) {
        Log.i(TAG, "sdkInitialize");
    }

    public static void setIsDebugEnabled(boolean enabled) {
        Log.i(TAG, "setIsDebugEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.i(TAG, "addLoggingBehavior " + behavior);
    }

    public static void setApplicationId(String id) {
        Log.i(TAG, "setApplicationId " + id);
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
