/*
 * Stand-in for Firebase's FirebaseMessagingService (com.google.firebase.messaging): the service
 * base that receives messages. Firebase cannot be reached here; when Android starts the service
 * with a MESSAGING_EVENT intent, onMessageReceived gets a RemoteMessage built from the intent's
 * "from" extra (the sender), its notification extras ("gcm.notification.*" or "gcm.n.*", the body
 * under "body") and its other extras (the data).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            Map<String, String> data = new HashMap<>();
            RemoteMessage.Notification notification = null;
            for (String key : extras.keySet()) {
                if (key.startsWith("gcm.notification.") || key.startsWith("gcm.n.")) {
                    notification = new RemoteMessage.Notification(extras.getString("gcm.notification.body", extras.getString("gcm.n.body")));
                } else if (!key.equals("from")) {
                    data.put(key, extras.getString(key));
                }
            }
            onMessageReceived(new RemoteMessage(extras.getString("from"), data, notification));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
