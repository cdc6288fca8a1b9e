/*
 * Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget): Facebook cannot be
 * reached here, so showing a link logs it and reports success to the registered callback, through
 * the CallbackManager, on the main thread.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private CallbackManager callbackManager;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void show(ShareLinkContent content) {
        Log.i("Facebook", "ShareDialog shares " + content.getContentUrl());
        CallbackManagerImpl.deliver(callbackManager, CallbackManagerImpl.SHARE_REQUEST_CODE, Activity.RESULT_OK, new Intent());
    }
}
