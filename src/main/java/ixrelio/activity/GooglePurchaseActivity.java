/*
 * Hosts the purchase flow so that its result comes back through this activity's onActivityResult.
 * When checkStatus passes on create, GoogleWrapper launches the purchase with request code 1;
 * results it claims close this activity, and others reach the superclass.
 */
package ixrelio.activity;

import android.content.Intent;
import android.os.Bundle;

import ixrelio.wrapper.GoogleWrapper;

public class GooglePurchaseActivity extends PreventDisposeActivity {

    static final int REQUEST_GOOGLE_RC = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkStatus("GooglePurchaseActivity")) {
            GoogleWrapper.launchPurchase(this, REQUEST_GOOGLE_RC);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (GoogleWrapper.handleActivityResult(requestCode, resultCode, data)) {
            finish();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
