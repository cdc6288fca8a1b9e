/*
 * Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase.iid): the service base
 * whose onTokenRefresh is called when the token changes (the local token never does).
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
