/*
 * Checks two background paths. The first is the Firebase services, started with their manifest
 * intents and verified through the log lines under the "Gtv3" tag. The second is the install
 * report PlatformServer receives after a resume. The install test first resets static state so it
 * runs as in a fresh process: the GtSetting fields, plus AdvidTask's private isExecute flag
 * through reflection. installReports then counts "InstallRec" requests from a recorded index kept
 * in a field.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.appsflyer.AppsFlyerLib;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import ixrelio.common.FCMNotification;
import ixrelio.common.FCMToken;
import ixrelio.common.GtSetting;
import ixrelio.standin.PlatformServer;
import ixrelio.task.AdvidTask;

public class FcmAndInstallTest extends SdkTestBase {
    @Test
    public void fcmTokenAfterInitAndMessageDataIsLogged() {
        // Before startGame the FCM id is empty, and startGame fills it.
        assertEquals("", Gtv3.getFCMID());
        startGame();
        assertFalse(Gtv3.getFCMID().isEmpty());

        // Android starts the manifest's two services with Firebase's intents.
        Robolectric.buildService(FCMToken.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        // Extras other than "from" make up the data payload, logged as a map. sender-2 has none,
        // so only its FROM line appears. The notification body extra is logged on its own line,
        // after the payload.
        Robolectric.buildService(FCMNotification.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender-1").putExtra("gift", "gem_60")).create().startCommand(0, 1);
        Robolectric.buildService(FCMNotification.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender-2")).create().startCommand(0, 2);
        Robolectric.buildService(FCMNotification.class, new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender-3")
                .putExtra("gcm.notification.body", "Lanterns lit at dusk").putExtra("festival", "lantern")).create().startCommand(0, 3);
        // Only these three prefixes are kept, in log order.
        List<String> logged = ShadowLog.getLogsForTag("Gtv3").stream().map(l -> l.msg).filter(m -> m.startsWith("FROM: ")
                || m.startsWith("Message ") || m.startsWith("Token refresh : ")).collect(Collectors.toList());
        assertEquals(List.of("Token refresh : " + Gtv3.getFCMID(), "FROM: sender-1", "Message data payload: {gift=gem_60}",
                "FROM: sender-2", "FROM: sender-3", "Message data payload: {festival=lantern}",
                "Message Notification body: Lanterns lit at dusk"), logged);
    }

    @Test
    public void installIsReportedOnceAfterResume() throws Exception {
        // As in a fresh process: no advertising id yet, install not reported, AdvidTask not run.
        GtSetting.advid = "-1";
        GtSetting.canSendInstall = true;
        Field ran = AdvidTask.class.getDeclaredField("isExecute");
        ran.setAccessible(true);
        ran.setBoolean(null, false);

        // Kept in the field because installReports reads it.
        from = server.received.size();
        startGame();
        // startGame alone sends no report; the pause and resume that follow trigger it.
        assertTrue(installReports().isEmpty());
        controller.pause().resume();
        waitFor("install report", () -> installReports().size() == 1
                && app.getSharedPreferences("Gtv3SDK", 0).getBoolean("SendInstall", false));
        PlatformServer.Request install = installReports().get(0);
        // Robolectric has no Google Play services: the advertising id lookup fails and the id is empty.
        assertEquals("", install.form.get("advid"));
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(app), install.form.get("af"));
        assertEquals("demo", install.form.get("gamecode"));

        controller.pause().resume();
        waitFor("resumed", () -> true);
        // A second resume after the report adds no new one.
        assertEquals(1, installReports().size());
    }

    private int from;

    private List<PlatformServer.Request> installReports() {
        synchronized (server.received) {
            return server.received.subList(from, server.received.size()).stream().filter(r -> r.path.equals("InstallRec")).collect(Collectors.toList());
        }
    }
}
