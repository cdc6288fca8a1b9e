/*
 * Stand-in for Firebase's FirebaseMessagingService (com.google.firebase.messaging): the service
 * base that receives messages. Firebase cannot be reached here, so messages come only from code
 * that calls onMessageReceived with a RemoteMessage (e.g. a test).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
