/*
 * Stand-in for the Facebook SDK's GraphRequest (com.facebook): the Graph API cannot be reached
 * here. A "me" request answers, on the main thread, the local user of the access token given by
 * the stand-in sign-in: {"id": user id, "name": "Local user <id>"}.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        Log.i("Facebook", "GraphRequest me, fields " + parameters.getString("fields"));
        Map<String, String> me = new HashMap<>();
        me.put("id", accessToken.getUserId());
        me.put("name", "Local user " + accessToken.getUserId());
        final JSONObject json = new JSONObject(me);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(json, new GraphResponse(json)));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
