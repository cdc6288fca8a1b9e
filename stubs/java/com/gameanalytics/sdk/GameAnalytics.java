/*
 * Stand-in for the GameAnalytics SDK (com.gameanalytics.sdk.GameAnalytics): the service is not
 * reached here; every call is logged under tag "GameAnalytics".
 */
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class GameAnalytics {
    private static final String TAG = "GameAnalytics";

    public static void setEnabledInfoLog(boolean enabled) {
        Log.i(TAG, "setEnabledInfoLog " + enabled);
    }

    public static void setEnabledVerboseLog(boolean enabled) {
        Log.i(TAG, "setEnabledVerboseLog " + enabled);
    }

    public static void configureAvailableResourceCurrencies(String[] currencies) {
        Log.i(TAG, "configureAvailableResourceCurrencies " + Arrays.toString(currencies));
    }

    public static void configureAvailableResourceItemTypes(String[] itemTypes) {
        Log.i(TAG, "configureAvailableResourceItemTypes " + Arrays.toString(itemTypes));
    }

    public static void configureBuild(String build) {
        Log.i(TAG, "configureBuild " + build);
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        Log.i(TAG, "initializeWithGameKey " + gameKey);
    }

    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
                                                    String cartType, String receipt, String store, String signature) {
        Log.i(TAG, "business event " + currency + " " + amount + " " + itemType + " " + itemId + " " + cartType + " " + store);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01) {
        Log.i(TAG, "progression " + status + " " + progression01);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01,
                                                                String progression02) {
        Log.i(TAG, "progression " + status + " " + progression01 + ":" + progression02);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01,
                                                                String progression02, String progression03) {
        Log.i(TAG, "progression " + status + " " + progression01 + ":" + progression02 + ":" + progression03);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01,
                                                                double score) {
        Log.i(TAG, "progression " + status + " " + progression01 + " score " + score);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01,
                                                                String progression02, String progression03, double score) {
        Log.i(TAG, "progression " + status + " " + progression01 + ":" + progression02 + ":" + progression03 + " score " + score);
    }

    public static void addErrorEventWithSeverity(GAErrorSeverity severity, String message) {
        Log.i(TAG, "error event " + severity + " " + message);
    }
}
