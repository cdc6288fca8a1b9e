/*
 * Covers the SDK language through MainActivity's Unity calls and the language requests the server
 * receives. lastRequest scans every received request and keeps the last form for a path, so it
 * reflects the most recent call. The last two tests swap in server replies through serve() with
 * fields left out, and check that startGame still completes.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dranoro.plugins.MainActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import ixrelio.activity.GtWebView;
import ixrelio.standin.PlatformServer;

/** The SDK language: chosen on the first run, changed from Unity, and as Unity reads it back. */
public class LanguageTest extends SdkTestBase {
    @Test
    public void firstRunSelectsLanguageThenUnityChangesIt() {
        // No LanguageSetting stored: the launch goes to the language page before anything else.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        game.initCallBackGameObject("GameRoot", "OnSdk");
        GtWebView page = waitForStarted(GtWebView.class);
        assertTrue(page.getIntent().getStringExtra("url").startsWith(server.getBaseUrl() + "selectLanguage.shtml?request_locale=en"));
        assertTrue(page.getIntent().getStringExtra("params").contains("language=en"));
        assertEquals("", game.GetCurLanguage());

        // The page passes language and currency. The SDK then initialises, stores the language in
        // two preference files and asks for resources in that language.
        callPage(page, "SelectLanguage", "zh-TW", "TWD");
        waitFor("SDK initialised", () -> Gtv3.initApp);
        assertTrue(page.isFinishing());
        assertEquals("zh-TW", game.GetCurLanguage());
        assertEquals("zh-TW", app.getSharedPreferences("Gtv3SDK", 0).getString("LanguageSetting", null));
        assertEquals("zh-TW", app.getSharedPreferences("LanguageTW", 0).getString("Language", null));
        assertTrue(lastRequest("resourceLanguage.shtml").get("language").equals("zh-TW"));

        // ChangeLanguage sends checkLanguage, then resourceLanguage. GetGameLanguage changes only
        // once the callback arrives, hence the wait.
        game.ChangeLanguage("en");
        waitFor("language callback", () -> "en".equals(game.GetGameLanguage()));
        assertEquals("en", game.GetCurLanguage());
        assertEquals("en", lastRequest("checkLanguage.shtml").get("language"));
        assertEquals("en", lastRequest("resourceLanguage.shtml").get("language"));
    }

    @Test
    public void unsupportedLanguageFallsBackAsServerSays() {
        startGame();
        game.ChangeLanguage("zh-TW");
        waitFor("zh-TW", () -> "zh-TW".equals(game.GetGameLanguage()));
        // "fr" is sent unchanged, and the server's answer of "en" becomes the language.
        game.ChangeLanguage("fr");
        waitFor("server's fallback", () -> "en".equals(game.GetGameLanguage()));
        assertEquals("en", game.GetCurLanguage());
        assertEquals("fr", lastRequest("checkLanguage.shtml").get("language"));
    }

    @Test
    public void textsWithoutVersionStillEndInit() throws Exception {
        serve("resourceLanguage.shtml", "{\"result\":\"0\",\"message\":{}}");
        startGame();
    }

    @Test
    public void promoteInfoWithoutMessageStillEndsInit() throws Exception {
        serve("m_get_promo_info.shtml", "{\"result\":\"0\"}");
        startGame();
    }

    private static Map<String, String> lastRequest(String path) {
        // Stays null when no request had the path.
        Map<String, String> last = null;
        synchronized (server.received) {
            for (PlatformServer.Request r : server.received) {
                if (r.path.equals(path)) {
                    last = r.form;
                }
            }
        }
        return last;
    }
}
