/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login): the sign-in service cannot be
 * reached here, so a login signs in the local user of this app id at once. The user id is made
 * once per app id and kept in the app's preferences; each login gives a new token (a UUID) with
 * the asked permissions. The result reaches the registered callback through the CallbackManager,
 * on the main thread.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;
import java.util.UUID;

public class LoginManager {
    private static final String TAG = "Facebook";
    private static final LoginManager instance = new LoginManager();

    private CallbackManager callbackManager;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return true;
            }
            AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("app_id"),
                    data.getStringExtra("user_id"), data.getStringArrayListExtra("permissions"));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String appId = FacebookSdk.getApplicationId();
        SharedPreferences users = activity.getSharedPreferences("com.facebook.standin.users", Activity.MODE_PRIVATE);
        String userId = users.getString(appId, null);
        if (userId == null) {
            userId = String.valueOf(100000000000000L + (long) (new Random().nextDouble() * 899999999999999L));
            users.edit().putString(appId, userId).apply();
        }
        Log.i(TAG, "logInWithReadPermissions " + permissions + ": local user " + userId + " of app " + appId);
        Intent data = new Intent();
        data.putExtra("token", UUID.randomUUID().toString());
        data.putExtra("app_id", appId);
        data.putExtra("user_id", userId);
        data.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        CallbackManagerImpl.deliver(callbackManager, CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_OK, data);
    }

    public void logOut() {
        Log.i(TAG, "logOut");
        AccessToken.setCurrentAccessToken(null);
    }
}
