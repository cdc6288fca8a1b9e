/*
 * Stand-in for the Facebook SDK's CallbackManagerImpl (com.facebook.internal): request code ->
 * callback. The stand-in login and dialogs answer through deliver(), which hands their result to
 * onActivityResult on the main thread, as the activity would with the Facebook screen's result.
 */
package com.facebook.internal;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final int SHARE_REQUEST_CODE = 0xface + 1;
    public static final int GAME_REQUEST_REQUEST_CODE = 0xface + 2;

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    public static void deliver(final CallbackManager callbackManager, final int requestCode,
                               final int resultCode, final Intent data) {
        new Handler(Looper.getMainLooper()).post(() -> callbackManager.onActivityResult(requestCode, resultCode, data));
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }
}
