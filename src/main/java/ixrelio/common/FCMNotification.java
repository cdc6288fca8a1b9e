/*
 * Handles incoming Firebase Cloud Messaging messages by logging only the sender, the data payload
 * when it has entries, and the notification body when a notification part exists; nothing is shown
 * or stored.
 */
package ixrelio.common;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMNotification extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        GtLog.d(Const.LOG_TAG, "FROM: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0)
        {
            GtLog.d(Const.LOG_TAG, "Message data payload: " + remoteMessage.getData());

        }

        if (remoteMessage.getNotification() != null)
        {
            GtLog.d(Const.LOG_TAG, "Message Notification body: " + remoteMessage.getNotification().getBody());
        }
    }

}
