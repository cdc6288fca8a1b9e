/*
 * Sends role, currency, item, progress, custom and tutorial events through the activity and Gtv3.
 * It then checks two places they land: the form records the platform server received since the
 * test began, and the log lines each analytics library writes under its own tag. The server posts
 * finish asynchronously, so the first test waits for the Gtv3 log of their accepted responses
 * before reading records. Before login every call is refused with a log line and nothing reaches
 * the analysts.
 */
package ixrelio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import ixrelio.analytics.AnalyticsDefine;
import ixrelio.standin.PlatformServer;

/** Role and game events, from Unity and the game, reaching every analyst the promote info enables. */
public class AnalyticsTest extends SdkTestBase {
    private static final String ACCEPTED = "{\"result\":\"0\",\"message\":\"recorded\"}";

    @Test
    public void roleAndGameEventsReachEveryEnabledAnalyst() throws Exception {
        startGame();
        login();
        // Requests before this index, such as those from startup and login, are skipped when
        // looking up records.
        int from = server.received.size();
        game.SubmitExtraData("{\"roleId\":\"r1\",\"serverId\":3,\"level\":5}");
        game.CreateRoleTrack();
        Gtv3.getMoney("gold", 100, "t1", "quest");
        Gtv3.buyItem("sword", 50, "gold", "t2");
        Gtv3.gameProgress(AnalyticsDefine.ProgressionStatus.COMPLETE, "w1", "s2", "l3");
        Gtv3.customevent("boss_kill", 2);
        Gtv3.completedTutorial("intro", true);

        // DrariNor's own records reach the server, which accepts their hash (result 0).
        waitFor("DrariNor records accepted", () -> logs("Gtv3").contains("ApiTaskAnaGtLogin onResponse: " + ACCEPTED)
                && logs("Gtv3").stream().filter(m -> m.equals("ApiTaskAnaGtCustomEvent onResponse: " + ACCEPTED)).count() == 2);
        // Records are found by path and field value. The login record carries the role id as
        // character_name, serverId 3 as sid, the logged-in uid and the game code.
        Map<String, String> login = record(from, "LoginServerRec", "character_name", "r1");
        assertTrue(login.get("sid").equals("3") && login.get("uid").equals("u1001") && login.get("gamecode").equals("demo"));
        // Role creation is sent as a custom record with type create_role and value 1.
        assertTrue(record(from, "CustomRec", "eventType", "create_role").get("eventValue").equals("1"));
        Map<String, String> custom = record(from, "CustomRec", "eventType", "boss_kill");
        assertTrue(custom.get("eventValue").equals("2") && custom.get("sid").equals("3"));

        // Each string only has to appear somewhere within some log line of the tag; order and the
        // rest of the line are not checked.
        assertLogged("Facebook", "fb_mobile_level_achieved Bundle[{fb_level=5}]", "fb_mobile_complete_registration",
                "fb_mobile_spent_credits valueToSum=50.0", "boss_kill valueToSum=2.0", "fb_mobile_tutorial_completion");
        assertLogged("FirebaseAnalytics", "logEvent login", "level_up Bundle[{level=5}]", "logEvent sign_up",
                "logEvent earn_virtual_currency", "logEvent spend_virtual_currency", "logEvent level_end",
                "logEvent boss_kill", "logEvent tutorial_complete");
        assertLogged("AdWords", "label=newLabel");
        assertLogged("GameAnalytics", "levelup score 5.0", "Complete create_role", "gold:t1:quest score 100.0",
                "score 50.0", "Complete w1:s2:l3", "Complete boss_kill score 2.0", "Complete intro");
    }

    @Test
    public void eventsBeforeLoginAreNotSent() throws Exception {
        startGame();
        game.SubmitExtraData("{\"roleId\":\"early\",\"serverId\":4,\"level\":2}");
        game.CreateRoleTrack();
        Gtv3.customevent("early_event", 1);
        // Idles the main looper so any work the calls posted has run before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logs("Gtv3").contains("loginWithServerId: plz wait initialize finish or login first."));
        assertTrue(logs("Gtv3").contains("createRole: plz wait initialize finish or login first."));
        assertTrue(logs("Gtv3").contains("customevent: plz wait initialize finish or login first."));
        // No Firebase line mentions login, sign_up or the early event, so the refused calls sent
        // nothing there.
        assertFalse(logs("FirebaseAnalytics").stream().anyMatch(m -> m.contains("login") || m.contains("sign_up") || m.contains("early_event")));
    }

    // The first request to path with the field's value, received since index from.
    private static Map<String, String> record(int from, String path, String field, String value) {
        // Iterates while holding the list's monitor, since subList is a live view and the list
        // must not change during the loop.
        synchronized (server.received) {
            for (PlatformServer.Request r : server.received.subList(from, server.received.size())) {
                if (r.path.equals(path) && value.equals(r.form.get(field))) {
                    return r.form;
                }
            }
        }
        // Null when no request matches.
        return null;
    }

    /**
     * Collects only the message text of every log item recorded under the tag, in logging order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static void assertLogged(String tag, String... parts) {
        List<String> messages = logs(tag);
        for (String part : parts) {
            assertTrue(tag + " logged " + part, messages.stream().anyMatch(m -> m.contains(part)));
        }
    }
}
