package ixrelio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.dranoro.plugins.MainActivity;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import ixrelio.activity.GtWebView;
import ixrelio.common.i18n;
import ixrelio.gtlib.R;
import ixrelio.standin.PlatformServer;

/**
 * Starts the game's MainActivity against the stand-in platform server, as the game itself does,
 * and plays the parts a person or a web page would play.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static PlatformServer server;
    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity game;
    private final List<HttpContext> served = new ArrayList<>();

    @Before
    public void pointSdkAtServer() throws Exception {
        if (server == null) {
            server = PlatformServer.start(0, "demoAesKey012345", "demoAesIv0123456", "demoMd5Key");
        }
        // i18n caches its texts for the process, while preferences are new each test: start it
        // anew, as a new process would.
        Field texts = i18n.class.getDeclaredField("ins");
        texts.setAccessible(true);
        texts.set(null, null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("gt.sdkHost", server.getBaseUrl());
        // The real AppsFlyer library can only report to its maker's hosts: keep it from sending.
        AppsFlyerLib.getInstance().stopTracking(true, app);
    }

    @After
    public void closeGame() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        for (HttpContext path : served) {
            path.getServer().removeContext(path);
        }
    }

    /** Has the stand-in server answer the path with this reply, as it stands, until the test ends. */
    protected void serve(String path, String reply) throws Exception {
        Field http = PlatformServer.class.getDeclaredField("http");
        http.setAccessible(true);
        served.add(((HttpServer) http.get(server)).createContext("/" + path, ex -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        }));
    }

    /** Launches MainActivity as Android does, with the language already chosen, and waits for the SDK. */
    protected MainActivity startGame() {
        app.getSharedPreferences("Gtv3SDK", 0).edit().putString("LanguageSetting", "en").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        game.initCallBackGameObject("GameRoot", "OnSdk");
        waitFor("SDK initialised", () -> Gtv3.initApp);
        return game;
    }

    /** Logs in through the banner screen and the login page, as the player does. */
    protected void login() {
        game.login(false);
        Activity banner = waitForStarted(ixrelio.activity.BannerActivity.class);
        while (!banner.isFinishing()) {
            banner.onBackPressed();
        }
        Activity page = waitForStarted(GtWebView.class);
        callPage(page, "loginDone", "0", "u1001", "token-u1001");
        waitFor("login", () -> Gtv3.loginSuccess && unityMessages().contains("loginSuccess"));
    }

    /** The next activity the app starts, created as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T waitForStarted(Class<T> type) {
        final Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " started", () -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Calls the page interface GtWebView registers, as the served page's script would. */
    protected static void callPage(Activity page, String method, String... args) {
        WebView web = page.findViewById(R.id.webview);
        Object callback = shadowOf(web).getJavascriptInterface("callbackApp");
        try {
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            Method m = callback.getClass().getDeclaredMethod(method, types);
            m.setAccessible(true);
            m.invoke(callback, (Object[]) args);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Messages the game object received, in order. */
    protected static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("UnitySendMessage")) {
                messages.add(item.msg.substring(item.msg.indexOf(" msg=") + 5));
            }
        }
        return messages;
    }

    /** Runs the main looper until the condition holds, letting background requests finish. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
