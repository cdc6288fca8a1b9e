/*
 * Checks the customer-service panel, the update and store dialogs behind login and OpenStore, and
 * the rate-the-app prompt, by pressing dialog buttons and reading the intent each press starts.
 * Each test starts the game through SdkTestBase, and most log in and submit role data first, since
 * the service page is built for the role's server and the signed-in user. Dialog helpers idle the
 * main looper before reading ShadowAlertDialog's latest dialog, so posted work has run.
 * lastStarted idles as well, and returns null when nothing was started. The service page's own
 * request is replayed as a real POST to the test server to check what it answers.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import ixrelio.activity.GtWebView;
import ixrelio.gtlib.R;
import ixrelio.protocol.PromoteInfoDetail;
import ixrelio.protocol.PromoteInfoUpdateNotify;
import ixrelio.update.UpdateFromAPK;
import ixrelio.wrapper.UpdateWrapper;

/** Customer service, the update check behind Unity's OpenStore, and the rate-the-app prompts. */
public class UpdateAndRateTest extends SdkTestBase {
    @Test
    public void customerServiceOpensForTheRoleServerAfterLogin() throws Exception {
        startGame();
        game.OpenSDKPanel();
        // Before login the panel starts nothing.
        assertNull(lastStarted());

        login();
        // serverId 3 is the server the page's reply must name.
        game.SubmitExtraData("{\"roleId\":\"r1\",\"serverId\":3}");
        game.OpenSDKPanel();
        Intent panel = lastStarted();
        assertCustomerServicePage(panel);

        // A link the page opens goes only to apps that take links from a browser.
        GtWebView page = Robolectric.buildActivity(GtWebView.class, panel).setup().get();
        // Address and scheme come separately and are joined with "://".
        callPage(page, "Open", "example.org/help", "https");
        Intent link = lastStarted();
        assertEquals("https://example.org/help", link.getDataString());
        assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));

        // A page whose certificate is invalid is not loaded, whichever button the user presses.
        boolean[] proceeded = {false};
        WebView web = page.findViewById(R.id.webview);
        // Only proceed is overridden, so the flag shows whether the client let the load go on; the
        // error argument is null.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        }, null);
        // Even the positive button of the dialog the error raised must not proceed.
        press(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(proceeded[0]);
    }

    @Test
    public void openStoreWithoutNewerVersionOffersGameCenter() throws Exception {
        startGame();
        game.OpenStore();
        // Without a newer version there is no neutral button, and the positive one opens the game
        // center in the browser.
        assertFalse(hasButton(DialogInterface.BUTTON_NEUTRAL));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(server.getBaseUrl() + "main/frontend/index.html", lastStarted().getDataString());
    }

    @Test
    public void newerVersionOffersStoreAtLoginAndOnOpenStore() throws Exception {
        startGame();
        // The server announces version 2; the manifest's gt.packageVersion is 1.
        JSONObject update = new JSONObject().put("Version", 2).put("ApkURL", server.getBaseUrl() + "main/frontend/index.html?apk=2");
        PromoteInfoUpdateNotify newer = new PromoteInfoDetail(new JSONObject().put("UpdateNotify", update)).UpdateNotify;
        // Set before login so that login shows the update dialog.
        UpdateWrapper.init(game, newer);

        login();
        assertTrue(hasButton(DialogInterface.BUTTON_NEUTRAL));
        assertFalse(hasButton(DialogInterface.BUTTON_NEGATIVE));
        latestDialog().dismiss();

        game.OpenStore();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(server.getBaseUrl() + "main/frontend/index.html", lastStarted().getDataString());
        game.OpenStore();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(), lastStarted().getDataString());

        // The official channel downloads the APK the update info names.
        new UpdateFromAPK(newer).triggerCheckOut(game);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(newer.ApkURL, lastStarted().getDataString());
    }

    @Test
    public void rateAppGoesToStoreOrToCustomerService() throws Exception {
        startGame();
        login();
        game.SubmitExtraData("{\"roleId\":\"r1\",\"serverId\":3}");
        Gtv3.askRateApp();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent rate = lastStarted();
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        // The three flags give the store page its own task; masking lets other flags be set too
        // without failing the check.
        int ownTask = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        assertEquals(ownTask, rate.getFlags() & ownTask);

        Gtv3.askRateApp();
        // Declining opens a second dialog, whose positive button opens customer service.
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertCustomerServicePage(lastStarted());
    }

    @Test
    public void rateAppWithoutStoreAppOpensWebStore() {
        startGame();
        // Only a browser is installed: no app takes market:// links.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(app).checkActivities(true);

        Gtv3.askRateApp();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), lastStarted().getDataString());
    }

    private void assertCustomerServicePage(Intent page) throws Exception {
        assertEquals(GtWebView.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(server.getBaseUrl() + "mobile/sdkService.shtml?"));
        // The server accepts the request's hash and shows the page for the role's server.
        assertTrue(post(page.getStringExtra("url"), page.getStringExtra("params")).contains("server 3, user u1001"));
    }

    private static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog can still be the latest one, so isShowing is checked too.
        assertTrue("a dialog is showing", dialog != null && dialog.isShowing());
        return dialog;
    }

    private static boolean hasButton(int which) {
        // AlertDialog hides a button given no text, so VISIBLE means the dialog set that button.
        return latestDialog().getButton(which).getVisibility() == View.VISIBLE;
    }

    private static void press(int which) {
        latestDialog().getButton(which).performClick();
    }

    private Intent lastStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    // The page as the web view posts for it.
    private static String post(String url, String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes HttpURLConnection send a POST, with the params as its body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(params.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
