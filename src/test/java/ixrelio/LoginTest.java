package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.login.LoginManager;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import ixrelio.activity.BannerActivity;
import ixrelio.activity.GtWebView;
import ixrelio.activity.HelperActivity;
import ixrelio.common.AndroidUtility;

public class LoginTest extends SdkTestBase {
    @Test
    public void officialLoginPassesBannersAndReportsToUnity() throws Exception {
        startGame();
        BannerActivity banner = openBanners();
        // Banner 1: a tap opens its page, then "not show today" hides it; banner 2 is closed.
        views(banner, ImageView.class).get(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(server.getBaseUrl() + "main/frontend/index.html", open.getDataString());
        views(banner, Button.class).get(0).performClick();
        assertFalse(banner.isFinishing());
        views(banner, Button.class).get(1).performClick();
        assertTrue(banner.isFinishing());

        callPage(waitForStarted(GtWebView.class), "loginDone", "0", "u1001", "token-u1001");
        assertEquals(Collections.singletonList("loginSuccess"), unityMessages());
        assertEquals("u1001", game.GetOpenId());
        assertEquals("token-u1001", game.GetSDKToken());

        // The role the game submits is recorded as a login on the analytics server.
        int from = server.received.size();
        game.SubmitExtraData("{\"roleId\":\"hero\",\"serverId\":3}");
        waitFor("login record", () -> server.received.subList(from, server.received.size()).stream().anyMatch(r ->
                r.path.equals("LoginServerRec") && "u1001".equals(r.form.get("uid"))
                        && "3".equals(r.form.get("sid")) && "hero".equals(r.form.get("character_name"))));

        // Next login in the same session: the hidden banner stays away, one close reaches the login page.
        game.logout();
        banner = openBanners();
        views(banner, Button.class).get(1).performClick();
        assertTrue(banner.isFinishing());
        waitForStarted(GtWebView.class);

        // Next start: the hidden banner stays away today, one close reaches the login page.
        controller.pause().stop().destroy();
        startGame();
        banner = openBanners();
        views(banner, Button.class).get(1).performClick();
        assertTrue(banner.isFinishing());
        waitForStarted(GtWebView.class);
    }

    @Test
    public void loginPageErrorReportsLoginFail() {
        startGame();
        callPage(openLoginPage(), "loginDone", "2", "", "");
        assertEquals(Collections.singletonList("loginFail"), unityMessages());
        assertEquals("", game.GetOpenId());
        assertFalse(servicePageOpens());
    }

    @Test
    public void facebookLoginGoesThroughFbPage() {
        LoginManager.getInstance().logOut(); // a device without a Facebook session (the stand-in keeps it per process)
        startGame();
        // The login page's Facebook button, with the app id of the promote info.
        callPage(openLoginPage(), "fbLogin", "100000000000001");
        waitForStarted(HelperActivity.class);
        GtWebView fbPage = waitForStarted(GtWebView.class);
        String fbUser = app.getSharedPreferences("com.facebook.standin.users", 0).getString("100000000000001", null);
        assertTrue(fbPage.getIntent().getStringExtra("url").endsWith("main/mobile/fbLogin_A.html"));
        assertTrue(fbPage.getIntent().getStringExtra("params").contains("&fb_id=" + fbUser + "&"));

        callPage(fbPage, "loginDone", "0", "fb" + fbUser, "token-fb");
        assertEquals(Collections.singletonList("loginSuccess"), unityMessages());
        assertEquals("fb" + fbUser, game.GetOpenId());
    }

    @Test
    public void logoutAndSwitchClearTheAccount() {
        startGame();
        login();
        game.switchLogin();
        assertEquals("onSwitchAccount", unityMessages().get(1));
        assertEquals("", game.GetOpenId());
        assertEquals("", game.GetSDKToken());
        assertFalse(servicePageOpens());

        callPage(openLoginPage(), "loginDone", "0", "u2002", "token-u2002");
        assertEquals("u2002", game.GetOpenId());
        assertTrue(servicePageOpens());
        game.logout();
        assertEquals(List.of("loginSuccess", "onSwitchAccount", "loginSuccess", "onSwitchAccount"), unityMessages());
        assertEquals("", game.GetOpenId());
        assertFalse(servicePageOpens());
    }

    @Test
    public void deviceIdWithheldByThePhoneIsEmpty() {
        // Android 10 and later refuse the device id to ordinary apps.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertEquals("", AndroidUtility.getDeviceID(app));
    }

    /** Unity opens the customer service panel; whether its page opened. */
    private boolean servicePageOpens() {
        shadowOf(app).clearNextStartedActivities();
        game.OpenSDKPanel();
        return shadowOf(app).getNextStartedActivity() != null;
    }

    /** Starts the login as Unity does once the banners have loaded; the banner screen. */
    private BannerActivity openBanners() throws Exception {
        Field loaded = BannerActivity.class.getDeclaredField("loadFinish");
        loaded.setAccessible(true);
        waitFor("banners loaded", () -> {
            try {
                return loaded.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        game.login(false);
        return waitForStarted(BannerActivity.class);
    }

    /** Starts the login as Unity does and closes whatever banners show; the login page. */
    private GtWebView openLoginPage() {
        game.login(false);
        Activity banner = waitForStarted(BannerActivity.class);
        while (!banner.isFinishing()) {
            banner.onBackPressed();
        }
        return waitForStarted(GtWebView.class);
    }

    /** The views of the type on the activity's screen, in layout order (banner: "not show today", close). */
    private static <T extends View> List<T> views(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        ArrayDeque<View> todo = new ArrayDeque<>(List.of(activity.findViewById(android.R.id.content)));
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (type.isInstance(v)) {
                found.add(type.cast(v));
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                todo.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return found;
    }
}
