/*
 * Wraps the Facebook SDK for login, fan-page, share and invite actions, keeping all state in
 * static fields. init must run first: it stores the promotion info whose AppID and FansID the
 * other methods read, and sets that AppID on the SDK. Login calls move the SDK to the app ID they
 * need, logging out an existing session when the ID changes. They then either report a current
 * token at once or start HelperActivity; share and invite also go through HelperActivity.
 * HelperActivity takes one callback at a time, so each launch is gated on setFBCallback accepting
 * it.
 */
package ixrelio.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import ixrelio.activity.HelperActivity;
import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.inf.FBResultCallback;
import ixrelio.protocol.PromoteInfoFacebook;
import ixrelio.task.WebTaskFBLogin;

public class FBWrapper {
    private static final String[] PLATFORM_SCOPE = new String[]{"public_profile", "email"};
    private static final String[] GAME_SCOPE = new String[]{"public_profile", "email"};

    private static PromoteInfoFacebook promoteInfoFB;
    private static Mode loginMode = Mode.NONE;
    /**
     * Set by setIsLikedFans and never cleared in this class, so once true it stays true for the
     * life of the process.
     */
    private static boolean isLikedFans = false;

    public enum Mode {
        NONE,
        PLATFORM,
        GAME;
    }

    public static void setLoginMode(Mode useLoginMode) {
        loginMode = useLoginMode;
    }

    public static void setIsLikedFans() {
        isLikedFans = true;
    }

    public static boolean isLikedFans() {
        return isLikedFans;
    }

    private static boolean isLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * Logs out any current session before restoring the promotion AppID, so no token from another
     * app ID remains current.
     */
    public static void switch2Game(Activity act) {
        if (isLoggedIn()) {
            LoginManager.getInstance().logOut();
        }
        FacebookSdk.setApplicationId(promoteInfoFB.AppID);
        AppEventsLogger.activateApp(act.getApplication(), promoteInfoFB.AppID);
    }

    public static void init(Activity act, PromoteInfoFacebook info, boolean debug) {
        promoteInfoFB = info;

        FacebookSdk.sdkInitialize(act);
        // Debug mode turns on SDK debugging and logs requests, access tokens and app events.
        if (debug) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
        FacebookSdk.setApplicationId(promoteInfoFB.AppID);
        AppEventsLogger.activateApp(act.getApplication(), promoteInfoFB.AppID);
    }

    /**
     * uuid is passed as the fbID, so the SDK app ID is compared with and, when different, set to
     * uuid; a WebTaskFBLogin on act receives the result.
     */
    public static void login2Platform(Activity act, String uuid) {
        GtLog.i("Gtv3", "FBWrapper login2Platform");
        loginFB(act, uuid, new WebTaskFBLogin(act), PLATFORM_SCOPE);
    }

    public static void login2Game(Activity act, FBResultCallback callback) {
        GtLog.i("Gtv3", "FBWrapper login2Game");
        loginFB(act, promoteInfoFB.AppID, callback, GAME_SCOPE);
    }

    public static void likeFanPage(Activity act) {
        GtLog.i("Gtv3", "FBWrapper likeFanPage");
        if (AndroidUtility.isFBAppEnabled(act)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("fb://page/" + promoteInfoFB.FansID));
            act.startActivity(intent);
        } else {
            String url = "https://www.facebook.com/" + promoteInfoFB.FansID;
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * The message travels to HelperActivity as the params extra; when setFBCallback refuses the
     * callback, only a log line is written and callback is never called here.
     */
    public static void postShare(final Activity act, String message, FBResultCallback callback) {
        GtLog.i("Gtv3", "FBWrapper postShare");
        if (HelperActivity.setFBCallback(callback)) {
            Intent intent = new Intent();
            intent.setClass(act, HelperActivity.class);
            intent.putExtra("execute", HelperActivity.HelpAction.FB_SHARE);
            intent.putExtra("params", message);
            act.startActivity(intent);
        } else {
            GtLog.i("Gtv3", "postShare: error FB is doing other action");
        }
    }

    public static void inviteFriend(final Activity act, FBResultCallback callback) {
        GtLog.i("Gtv3", "FBWrapper inviteFriend");
        if (HelperActivity.setFBCallback(callback)) {
            Intent intent = new Intent();
            intent.setClass(act, HelperActivity.class);
            intent.putExtra("execute", HelperActivity.HelpAction.FB_INVITE);
            act.startActivity(intent);
        } else {
            GtLog.i("Gtv3", "inviteFriend: error FB is doing other action");
        }
    }

    /**
     * Order matters: the app ID is aligned first, so the token checked below belongs to fbID. An
     * existing token succeeds at once without opening HelperActivity.
     */
    private static void loginFB(Activity act, String fbID, FBResultCallback callback, String[] scope) {
        // Without init there is no promotion info, so the method returns and callback is never
        // called.
        if (promoteInfoFB == null) {
            GtLog.d("Gtv3", "Error! FBWrapper Login with no Init");
            return;
        }
        if (!TextUtils.equals(FacebookSdk.getApplicationId(), fbID)) {
            if (isLoggedIn()) {
                LoginManager.getInstance().logOut();
            }
            FacebookSdk.setApplicationId(fbID);
            AppEventsLogger.activateApp(act.getApplication(), fbID);
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            callback.loginSuccess(token);
        } else {
            if (HelperActivity.setFBCallback(callback)) {
                Intent intent = new Intent();
                intent.setClass(act, HelperActivity.class);
                intent.putExtra("execute", HelperActivity.HelpAction.FB_LOGIN);
                // PLATFORM_SCOPE and GAME_SCOPE both hold public_profile and email, so the
                // requested permissions are the same in either mode.
                intent.putExtra("scope", scope);
                act.startActivity(intent);
            } else {
                GtLog.i("Gtv3", "loginFB: error FB is doing other action");
            }
        }
    }
}
