/*
 * Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid): Firebase cannot be reached
 * here; the token is a local instance id made once per process.
 */
package com.google.firebase.iid;

import android.util.Log;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        Log.i("FirebaseInstanceId", "getToken " + token);
        return token;
    }
}
