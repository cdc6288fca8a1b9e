/*
 * Stand-in for the AdWords conversion tracking library's AdWordsConversionReporter
 * (com.google.ads.conversiontracking): conversions cannot reach AdWords here. It logs each
 * conversion it is asked to report.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    private static final String TAG = "AdWords";

    public static void reportWithConversionId(Context context, String conversionId, String label,
            String value, boolean isRepeatable) {
        Log.i(TAG, "reportWithConversionId " + conversionId + " label=" + label + " value=" + value
                + " repeatable=" + isRepeatable);
    }
}
