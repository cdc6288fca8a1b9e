/*
 * Exercises the community page flow. openFBCommunity starts HelperActivity, which opens GtWebView
 * on the server's fbComm_A.html page. The page's "fbComm" calls then drive like, invite, share,
 * share to another app and back. After each Facebook action the helper reopens the page, and fetch
 * reads the page data the server builds from its params: a section label with sid, uid, rid and
 * isLike. Robolectric records started activities without launching them, so the tests take each
 * intent from started() and build the activity themselves. Other tests cover Persian-locale
 * digits, the AES round trip and the login requirement.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.GridView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import ixrelio.activity.GtWebView;
import ixrelio.activity.HelperActivity;
import ixrelio.common.AesUtility;
import ixrelio.common.ShareApp;
import ixrelio.gtlib.R;

/** The Facebook community page: like, invite, share, share elsewhere and back, and the page updates. */
public class CommunityTest extends SdkTestBase {
    @Test
    public void communityPageActionsReachFacebookAndTheServer() throws Exception {
        startGame();
        login();
        // roleId and serverId become the page data's rid and sid. The shareMessage set next is
        // added to the text of shares through other apps.
        game.SubmitExtraData("{\"roleId\":\"r1\",\"serverId\":3}");
        game.SetUserConfig("{\"shareMessage\":\"Server 3 needs you\"}");
        boolean[] backPressed = new boolean[1];
        // The flag is set only by the closing E017 page call.
        Gtv3.openFBCommunity(() -> backPressed[0] = true);
        // The helper has to be built from its recorded intent before it opens the page.
        Robolectric.buildActivity(HelperActivity.class, started(HelperActivity.class)).setup();
        Intent open = started(GtWebView.class);
        assertEquals(server.getBaseUrl() + "main/mobile/fbComm_A.html", open.getStringExtra("url"));
        // The server reads the page data with the AES key.
        assertTrue(fetch(open).contains("FANS_COUNT: {sid:3, uid:\"u1001\", rid:\"r1\", isLike:false"));
        GtWebView page = Robolectric.buildActivity(GtWebView.class, open).setup().get();

        callPage(page, "fbComm", "GotoLike", "");
        assertEquals("https://www.facebook.com/100000000000002", started(null).getDataString());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.facebook.katana", "com.facebook.katana.Main"));
        callPage(page, "fbComm", "GotoLike", "");
        assertEquals("fb://page/100000000000002", started(null).getDataString());

        // The share: one link per ShareApp (by its index), title, message, picture.
        StringBuilder links = new StringBuilder();
        // Link i ends with "to=i", and links are joined with "*". The share string's parts are
        // joined with "|": links, title, message, picture URL. With two ShareApp values that is
        // "<base>main/frontend/index.html?to=0*<base>main/frontend/index.html?to=1|Come and
        // play|…".
        for (int i = 0; i < ShareApp.values().length; i++) {
            links.append(i == 0 ? "" : "*").append(server.getBaseUrl()).append("main/frontend/index.html?to=").append(i);
        }
        String share = links + "|Come and play|Join me in the game!|" + server.getBaseUrl() + "img/share.png";
        // While Facebook is busy with the invite, a share is dropped.
        callPage(page, "fbComm", "GotoInvite", "");
        callPage(page, "fbComm", "GotoShare", share);
        Robolectric.buildActivity(HelperActivity.class, started(HelperActivity.class)).setup();
        // After the invite the reopened page shows INVITE with isLike true, which the earlier like
        // set. Nothing else started, so the dropped share left no trace.
        assertTrue(fetch(started(GtWebView.class)).contains("INVITE: {sid:3, uid:\"u1001\", rid:\"r1\", isLike:true"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Facebook is free again. The helper receives the whole share string as "params", and the
        // log shows link 0 being shared.
        callPage(page, "fbComm", "GotoShare", share);
        Intent fbShare = started(HelperActivity.class);
        assertEquals(share, fbShare.getStringExtra("params"));
        Robolectric.buildActivity(HelperActivity.class, fbShare).setup();
        assertTrue(fetch(started(GtWebView.class)).contains("SHARE: {sid:3"));
        assertTrue(ShadowLog.getLogsForTag("Facebook").stream().anyMatch(l -> l.msg.endsWith("shares " + server.getBaseUrl() + "main/frontend/index.html?to=0")));

        // An app from ShareApp's list takes the share through the app chooser; other apps are left out.
        ComponentName line = new ComponentName("jp.naver.line.android", "jp.naver.line.android.ShareActivity");
        // Both apps accept ACTION_SEND with text/plain, yet the chooser lists only one.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        for (ComponentName target : new ComponentName[]{line, new ComponentName("org.example.mail", "org.example.mail.Compose")}) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
        }
        callPage(page, "fbComm", "OtherShare", share);
        waitFor("app chooser", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog chooser = ShadowDialog.getLatestDialog();
        GridView apps = chooser.findViewById(R.id.chooseView);
        assertEquals(1, apps.getAdapter().getCount());
        // Picking the only entry sends the text to it. EXTRA_TEXT joins title, message and
        // shareMessage with newlines, then adds the link whose index is that app's ShareApp value.
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        Intent toLine = started(null);
        assertEquals(line, toLine.getComponent());
        assertEquals("Come and play\nJoin me in the game!\nServer 3 needs you\n" + server.getBaseUrl() + "main/frontend/index.html?to="
                + ShareApp.LINE.getValue(), toLine.getStringExtra(Intent.EXTRA_TEXT));
        // After the other-app share the page reopens with SHARE data as well.
        assertTrue(fetch(started(GtWebView.class)).contains("SHARE: {sid:3"));
        // A share without a picture part has nothing to attach: no chooser.
        callPage(page, "fbComm", "OtherShare", links + "|Come and play|Join me in the game!");
        assertNull(shadowOf(app).getNextStartedActivity());

        // E017 runs the back callback and finishes the page.
        callPage(page, "fbComm", "E017", "");
        assertTrue(backPressed[0]);
        assertTrue(page.isFinishing());
    }

    @Test
    @Config(qualifiers = "fa")
    public void pageDataKeepsLatinDigitsOnAPersianDevice() throws Exception {
        startGame();
        login();
        game.SubmitExtraData("{\"roleId\":\"r1\",\"serverId\":3}");
        Gtv3.openFBCommunity(() -> { });
        Robolectric.buildActivity(HelperActivity.class, started(HelperActivity.class)).setup();
        GtWebView page = Robolectric.buildActivity(GtWebView.class, started(GtWebView.class)).setup().get();
        // A single link is enough here. The check includes the comma after "sid:3", so a digit in
        // another script would fail it.
        callPage(page, "fbComm", "GotoShare", server.getBaseUrl() + "|Come and play|Join me in the game!|" + server.getBaseUrl() + "img/share.png");
        Robolectric.buildActivity(HelperActivity.class, started(HelperActivity.class)).setup();
        assertTrue(fetch(started(GtWebView.class)).contains("SHARE: {sid:3,"));
    }

    @Test
    public void pageDataDecryptsToWhatWasEncrypted() {
        // Key and IV are 16 characters each, the AES-128 key length and the AES block size.
        AesUtility aes = new AesUtility("demoAesKey012345", "demoAesIv0123456");
        assertEquals("{sid:3}", aes.decrypt(aes.encrypt("{sid:3}")));
    }

    @Test
    public void communityNeedsLogin() {
        startGame();
        Gtv3.openFBCommunity(() -> { });
        // Running the main looper lets any posted work happen. Even so, without login nothing
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // The last started activity, of the given class (null: any).
    private Intent started(Class<?> type) {
        Intent[] next = new Intent[1];
        // The lambda can't assign a local, so the one-element array carries the intent out. Each
        // call takes the next recorded intent in start order. Implicit intents have no component,
        // so their callers pass null and the class check is skipped.
        waitFor("an activity started", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (type != null) {
            assertEquals(type.getName(), next[0].getComponent().getClassName());
        }
        return next[0];
    }

    // What the page the intent opens shows, loaded from the server as the web view would (which drops line breaks in a URL).
    private static String fetch(Intent page) throws Exception {
        // Rebuilds the request the web view makes: the page URL, then "?", then its params.
        String url = page.getStringExtra("url") + "?" + page.getStringExtra("params");
        HttpURLConnection c = (HttpURLConnection) new URL(url.replaceAll("[\r\n]", "")).openConnection();
        // The whole body is read as UTF-8, and try-with-resources closes the stream.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
