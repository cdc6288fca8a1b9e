/*
 * Stand-in for the Facebook SDK's GameRequestDialog (com.facebook.share.widget): Facebook cannot
 * be reached here and the local user has no friends to pick, so showing a request logs it and
 * reports success with no recipients to the registered callback, through the CallbackManager, on
 * the main thread.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    private CallbackManager callbackManager;

    public GameRequestDialog(Activity activity) {
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.GAME_REQUEST_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Result(data.getStringArrayListExtra("to")));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void show(GameRequestContent content) {
        Log.i("Facebook", "GameRequestDialog sends \"" + content.getMessage() + "\" to nobody");
        Intent data = new Intent();
        data.putStringArrayListExtra("to", new ArrayList<>());
        CallbackManagerImpl.deliver(callbackManager, CallbackManagerImpl.GAME_REQUEST_REQUEST_CODE, Activity.RESULT_OK, data);
    }

    public static final class Result {
        private final List<String> requestRecipients;

        Result(List<String> requestRecipients) {
            this.requestRecipients = requestRecipients;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
