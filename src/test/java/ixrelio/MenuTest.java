/*
 * Drives the game's floating logo menu and the arc menu screen through their views, checking which
 * items appear, in what order, and what each click starts. Each test first clears FtMenuWrapper's
 * static menu fields by reflection, then starts the game and logs in so the served menu list
 * loads. Helpers find the bar and logo among the window's root children, read item titles from
 * content descriptions, and take started activities off the application. Most helpers idle the
 * main looper first, so posted work has run before anything is checked. One test puts a global
 * setting back and another the app status, both in finally blocks, because the other tests share
 * them.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.arclayout.ArcLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import ixrelio.activity.GtWebView;
import ixrelio.activity.HelperActivity;
import ixrelio.activity.MenuActivity;
import ixrelio.common.AppStatusManager;
import ixrelio.common.GtSetting;
import ixrelio.floatmenu.FloatMenuView;
import ixrelio.gtlib.R;
import ixrelio.protocol.MenuList;
import ixrelio.ui.GtFloatingButton;
import ixrelio.ui.GtMenuButtonCloseMenu;
import ixrelio.ui.GtMenuButtonFB;
import ixrelio.ui.GtMenuButtonInnerURL;
import ixrelio.ui.GtMenuButtonOuterURL;
import ixrelio.wrapper.FtMenuWrapper;

/** The floating logo menu Unity shows, and the arc menu screen the floating button opens. */
public class MenuTest extends SdkTestBase {
    @Test
    public void floatingLogoMenuShowsServerItemsAndRunsTheirActions() throws Exception {
        // Reset before startGame, otherwise a menu an earlier test loaded in this process would be
        // reused.
        freshMenuState();
        startGame();
        login();
        setVisible(true);
        // The logo only joins the window once the menu is ready, so floating(true) is null for a
        // while; the null check keeps getVisibility from throwing during the wait.
        waitFor("logo shown", () -> floating(true) != null && floating(true).getVisibility() == View.VISIBLE);
        View logo = floating(true), bar = floating(false);
        // The bar stays hidden until the logo is clicked.
        assertEquals(View.GONE, bar.getVisibility());

        logo.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The served menu has the logo last and the close item in the middle; the bar ends with close.
        assertEquals(List.of("Game center", "Website", "Community", "Close"), titles(bar));
        // Each of the server's items does its option's action.
        cell(bar, "Website").performClick();
        // Each click starts one activity and it is taken off at once, so the next check sees only
        // the intent of the next click.
        assertOpensCenter(nextStarted(), false);
        cell(bar, "Game center").performClick();
        assertOpensCenter(nextStarted(), true);
        cell(bar, "Community").performClick();
        // The community item starts the sign-in helper first, so this consumes both intents it
        // leads to.
        assertCommunityPageOpens();

        setVisible(false);
        assertEquals(View.GONE, logo.getVisibility());
        setVisible(true);
        assertEquals(View.VISIBLE, logo.getVisibility());

        // Close asks first; once confirmed, the menu stays hidden whatever Unity asks.
        logo.performClick();
        // Close opens a confirmation dialog instead of hiding at once; its positive button
        // confirms, and the idle lets the hide that follows run.
        cell(bar, "Close").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, logo.getVisibility());
        try {
            setVisible(true);
            assertEquals(View.GONE, logo.getVisibility());
        } finally {
            // Runs even if the assertion fails, so the tests that follow start with the menu
            // allowed to open.
            GtSetting.setcanOpenMenu(true);
        }
    }

    @Test
    public void floatingMenuWithoutCloseItemEndsWithItsLastItem() throws Exception {
        freshMenuState();
        startGame();
        login();
        waitFor("menu icons", () -> (Boolean) menuState("loadFinish"));
        // loadFinish is already true after the first load, so without this second reset the wait
        // below would pass at once on the old list.
        freshMenuState();
        // Fills imageId, icon file name, title, order and op in that order, e.g. Website gets
        // imageId 5, file menu_web, order 1, op 4.
        String img = "{\"imageId\":%d,\"imageUrl\":\"" + server.getBaseUrl() + "img/%s.png\",\"name\":\"%s\",\"order\":%d,\"op\":%d,\"opParam\":\"96\"}";
        // Two items, the logo item last at order 2 with op 0, and no close item.
        FtMenuWrapper.setMenuItems(new JSONArray("[" + String.format(img, 5, "menu_web", "Website", 1, 4) + ","
                + String.format(img, 1, "menu_logo", "Menu", 2, 0) + "]"));
        waitFor("menu icons", () -> (Boolean) menuState("loadFinish"));
        setVisible(true);
        floating(true).performClick();
        // titles() drops the bar's two end children, so Website is all that lies between them.
        assertEquals(List.of("Website"), titles(floating(false)));
    }

    @Test
    public void floatingButtonOpensArcMenuWithOneButtonPerOption() {
        freshMenuState();
        startGame();
        login();
        waitFor("menu icons", () -> (Boolean) menuState("loadFinish"));
        // The loaded list is read straight out of FtMenuWrapper's static field and handed to
        // MenuActivity's static setter.
        MenuList menuList = (MenuList) menuState("menuList");
        MenuActivity.setMenuContent(menuList);

        GtFloatingButton button = new GtFloatingButton(game);
        button.attach(game, menuList.get(3).getLocalFilePath(), true);
        // Lets the button's posted attach work finish before it is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A down and an up at the same point, 50 ms apart and sharing t as down time, make a tap
        // rather than a drag.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, button.getVisibility());
        Intent open = nextStarted();
        assertEquals(MenuActivity.class.getName(), open.getComponent().getClassName());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, open).setup().get();
        ArcLayout arc = menu.findViewById(R.id.arc_layout);
        List<Class<?>> kinds = new ArrayList<>();
        // Collects each arc child's class in order; the expected order puts the close button
        // second.
        for (int i = 0; i < arc.getChildCount(); i++) {
            kinds.add(arc.getChildAt(i).getClass());
        }
        assertEquals(List.of(GtMenuButtonInnerURL.class, GtMenuButtonCloseMenu.class, GtMenuButtonOuterURL.class,
                GtMenuButtonFB.class), kinds);

        // Indexes follow the order asserted above: 2 is the outer-URL button, 0 the inner-URL one,
        // 3 the Facebook one, and 1 close.
        arc.getChildAt(2).performClick();
        assertOpensCenter(nextStarted(), false);
        arc.getChildAt(0).performClick();
        assertOpensCenter(nextStarted(), true);
        arc.getChildAt(3).performClick();
        assertCommunityPageOpens();

        arc.getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Confirming close finishes the menu screen.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void arcMenuClosesAtOnceWithoutContentOrSdk() throws Exception {
        // Saved and put back in finally, because the AppStatusManager instance is shared with the
        // other tests.
        int status = AppStatusManager.getInstance().getAppStatus();
        try {
            AppStatusManager.getInstance().setAppStatus(2);
            MenuActivity.setMenuContent(null);
            assertTrue(Robolectric.buildActivity(MenuActivity.class).setup().get().isFinishing());
            // A list with no known option shows no button; back closes the menu.
            MenuActivity.setMenuContent(new MenuList(new JSONArray("[{\"op\":9,\"order\":1}]")));
            MenuActivity empty = Robolectric.buildActivity(MenuActivity.class).setup().get();
            empty.onBackPressed();
            assertTrue(empty.isFinishing());

            // A process the system restored without Gtv3.initialize.
            AppStatusManager.getInstance().setAppStatus(-1);
            MenuActivity.setMenuContent(new MenuList(new JSONArray()));
            MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
            assertTrue(menu.isFinishing());
            // The screen finishes before inflating its layout, so there is no arc layout to find.
            assertNull(menu.findViewById(R.id.arc_layout));
        } finally {
            AppStatusManager.getInstance().setAppStatus(status);
        }
    }

    // Option 4 opens the browser, option 3 the SDK's web view, on the item's URL.
    private void assertOpensCenter(Intent started, boolean inSdk) {
        String center = server.getBaseUrl() + "main/frontend/index.html";
        if (inSdk) {
            assertEquals(GtWebView.class.getName(), started.getComponent().getClassName());
            assertEquals(center, started.getStringExtra("url"));
            // The web view gets the user login() signed in, u1001, in its params.
            assertTrue(started.getStringExtra("params").contains("uid=u1001"));
        } else {
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(center, started.getDataString());
        }
    }

    // Facebook sign-in (the stand-in signs in at once), then the community page.
    private void assertCommunityPageOpens() {
        Intent login = nextStarted();
        assertEquals(HelperActivity.class.getName(), login.getComponent().getClassName());
        // Building the helper with the started intent runs its sign-in.
        Robolectric.buildActivity(HelperActivity.class, login).setup();
        // A one-element array lets the lambda hand back the intent it took; waitFor keeps running
        // the looper until the page starts.
        Intent[] page = new Intent[1];
        waitFor("community page", () -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(server.getBaseUrl() + "main/mobile/fbComm_A.html", page[0].getStringExtra("url"));
    }

    private Intent nextStarted() {
        // Starts are posted to the main looper, so idle first or the intent would not be recorded
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("an activity was started", next);
        return next;
    }

    private void setVisible(boolean visible) throws Exception {
        // Sends Unity's JSON argument, e.g. {"isVisible":false}, then idles so the visibility
        // change is applied before the caller checks.
        game.SetFloatingMenuVisible("{\"isVisible\":" + visible + "}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    // FloatLogoMenu puts its bar, then its logo, on the window's root view.
    private View floating(boolean logo) {
        ViewGroup root = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof FloatMenuView) {
                // The logo is the child right after the bar; with no FloatMenuView the loop ends
                // and null is returned.
                return root.getChildAt(logo ? i + 1 : i);
            }
        }
        return null;
    }

    // The bar's item titles, between its two ends.
    private static List<CharSequence> titles(View bar) {
        List<CharSequence> titles = new ArrayList<>();
        // Starts at 1 and stops one short of the last child, so a bar of n children gives n - 2
        // titles, e.g. 6 children give the first test's 4.
        for (int i = 1; i < ((ViewGroup) bar).getChildCount() - 1; i++) {
            titles.add(((ViewGroup) bar).getChildAt(i).getContentDescription());
        }
        return titles;
    }

    private static View cell(View bar, String title) {
        ArrayList<View> found = new ArrayList<>();
        bar.findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Exactly one match: a missing or duplicated title fails here instead of clicking a wrong
        // cell.
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static Object menuState(String name) {
        try {
            Field f = FtMenuWrapper.class.getDeclaredField(name);
            f.setAccessible(true);
            // Static fields take a null instance; a renamed field turns into an AssertionError
            // naming it.
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // FtMenuWrapper keeps its menu in statics for the process; start each test as a new process would.
    private static void freshMenuState() {
        try {
            for (String name : new String[]{"mFloatMenu", "menuList", "loadFinish", "showOnFinish", "show"}) {
                Field f = FtMenuWrapper.class.getDeclaredField(name);
                f.setAccessible(true);
                // Booleans go back to false and every other field to null; the cast gives the
                // conditional the type Object so both fit.
                f.set(null, f.getType() == boolean.class ? (Object) false : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ((List<?>) menuState("itemList")).clear();
    }
}
