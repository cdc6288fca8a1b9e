/*
 * Static entry point that a game calls to drive this SDK: it keeps the main Activity, a mode
 * string and several result callbacks in static fields shared by every method. Most feature calls
 * first check initApp, and account, billing and analytics calls also check loginSuccess. When a
 * check fails they only log a warning, and a few also return an empty value or report an error.
 * Setup runs setMode and the optional setLanguage, then initialize, which stores the Activity,
 * keys and init callback before starting a language check or promo task. Login and billing store
 * the caller's callback in a static field and then start an activity or task. onDestroy puts most
 * of the static state back to its starting values.
 */
package ixrelio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ixrelio.activity.BannerActivity;
import ixrelio.activity.HelperActivity;
import ixrelio.activity.PermissionActivity;
import ixrelio.analytics.AnalyticsDefine;
import ixrelio.analytics.GtAnalytics;
import ixrelio.billingmodule.BillingManager;
import ixrelio.common.AppStatusManager;
import ixrelio.common.Channel;
import ixrelio.common.FCMToken;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.OrderTrace;
import ixrelio.common.ScreenShot;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.common.i18n;
import ixrelio.inf.Executable;
import ixrelio.inf.StringCallback;
import ixrelio.task.AdvidTask;
import ixrelio.task.ApiTaskCheckLanguage;
import ixrelio.task.ApiTaskPayInfo;
import ixrelio.task.ApiTaskPromoInfo;
import ixrelio.task.ApiTaskResourceLanguage;
import ixrelio.task.WebTaskAPKBilling;
import ixrelio.task.WebTaskFBCommOpen;
import ixrelio.task.WebTaskLogin;
import ixrelio.task.WebTaskService;
import ixrelio.ui.GtProgressDialog;
import ixrelio.ui.UIUtility;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.FtMenuWrapper;
import ixrelio.wrapper.GPBL_GoogleWrapper;
import ixrelio.wrapper.LocaleHelper;
import ixrelio.wrapper.UpdateWrapper;

public class Gtv3 {
    /**
     * Set by startLogin and cleared by onDestroy; only one login callback is held at a time, so a
     * new startLogin replaces the previous one.
     */
    public static GtCallback.LoginEnd loginCallback;
    public static GtCallback.APKBillingEnd apkBillingCallback;
    public static GtCallback.GoogleBillingEnd googleBillingCallback;
    /**
     * Starts as a no-op so it can be triggered without a null check; onDestroy restores a fresh
     * no-op rather than null, and openFBCommunity or setPressBackCallback replace it.
     */
    public static GtCallback.PressBackEnd pressBackCallback = new GtCallback.PressBackEnd() {
        @Override
        public void trigger() {
        }
    };
    /**
     * Stored by initialize; initEnd runs it only after initApp is true.
     */
    private static Executable initEndCallback = null;
    /**
     * True by default. setLanguage clears it, and initialize then skips
     * LocaleHelper.checkLanguageProgress and goes straight to getPromoteInfo, so setLanguage must
     * run before initialize to have that effect.
     */
    public static boolean useSDKLanguage = true;
    /**
     * Written only by setMainActivity, which keeps the first Activity it sees; onDestroy clears it
     * so the next setup can store a new one.
     */
    private static Activity mainActivity = null;
    /**
     * Mode string handed to GtSetting.init when the main Activity is first stored; a later setMode
     * has no effect on GtSetting until onDestroy and a new setup.
     */
    private static String testing = "testing";
    /**
     * GoogleMarketNotFind acts only while this is false. startGoogleBilling and onDestroy reset it
     * to true, and setactANDcallback changes it from outside.
     */
    private static Boolean actANDcallback = true;
    private static ServiceConnection mServiceConn = null;
    /**
     * Raised when startGoogleBilling launches ApiTaskPayInfo; onDestroy does not reset it.
     */
    public static boolean startGooglePurchase = false;
    /**
     * Gate for nearly every feature call; onDestroy resets it to false.
     */
    public static Boolean initApp = false;
    /**
     * Gate for account, billing and analytics calls; logout and onDestroy reset it to false.
     */
    public static Boolean loginSuccess = false;
    /**
     * Shared pool that creates threads on demand and reuses idle ones.
     */
    public static final ExecutorService Cached_Thread_Pool = Executors.newCachedThreadPool();
    //setting the mode
    public static void setMode(String customTestMode) {
        GtLog.i("Gtv3","set Mode - "+customTestMode);
        // A null or empty mode is ignored, so the previous value ("testing" by default) stays.
        if(customTestMode != null && !customTestMode.isEmpty()){
            Gtv3.testing = customTestMode;
        }
    }

    //print screen
    public static void ScreenShot(){
        // Captures from the stored main Activity, not from whichever Activity is in front.
        if (initApp) {
            ScreenShot screenShot = new ScreenShot();
            screenShot.getScreenShot(getMainActivity());
        } else {
            Log.w("Gtv3", "ScreenShot: plz wait initialize finish.");
        }
    }

    //get FCM ID
    public static String getFCMID(){
        if(initApp){
            FCMToken token = new FCMToken();
            return token.getToken();
        }else {
            Log.w("Gtv3", "getFCMID: plz wait initialize finish.");
            // Returns an empty string, not null, before initialization, so callers should treat ""
            // as no token.
            return "";
        }

    }

    public static void setPressBackCallback(GtCallback.PressBackEnd callback) {
        pressBackCallback = callback;
    }

    public static Activity getMainActivity() {
        return mainActivity;
    }

    private static void setMainActivity(Activity act) {
        GtLog.i("Gtv3", "set MainActivity");
        // Only the first Activity is kept, and GtSetting.init runs once for each setup. Later
        // calls from setLanguage, initialize or onAppResume leave the stored Activity unchanged
        // until onDestroy clears it.
        if (mainActivity == null) {
            mainActivity = act;
            GtSetting.init(mainActivity, testing);
        }
    }

    /*Setting the game language with user language.
     * The language is checked first and then applied through LocaleHelper; the SDK language is no longer used.
     */
    public static void setLanguage(final Activity act, final String language, final StringCallback currLanguageCallback) {
        GtLog.i("Gtv3", "set Language");
        // Storing the Activity here means GtSetting.init already runs with the current mode, so
        // setMode has to come before setLanguage.
        setMainActivity(act);
        // Read by initialize to choose between the SDK language check and the promo request.
        useSDKLanguage = false;
        // The caller's callback is registered before the check starts, so it is in place by the
        // time LocaleHelper applies the result.
        LocaleHelper.setCallback(currLanguageCallback);
        StringCallback applyLanguageCallback = new StringCallback() {
            @Override
            public void onCall(String checkedLanguage) {
                LocaleHelper.setLanguage(act, checkedLanguage, true);
            }
        };
        // The checked language comes back through applyLanguageCallback and is then applied by
        // LocaleHelper.
        new ApiTaskCheckLanguage(act, language, applyLanguageCallback).execute();
    }

    public static String getLanguage() {
        // Returns an empty string before initialization instead of a language code.
        if (initApp) {
            return LocaleHelper.getLanguage();
        } else {
            Log.w("Gtv3", "getLanguage: plz wait initialize finish.");
            return "";
        }
    }

    public static void initialize(final Activity act, String aesKey, String aesIv, String md5Key,final Executable initEndCallback, final StringCallback currLanguageCallback) {
        GtLog.i("Gtv3", "initialize start");
        // Runs before setAes so GtSetting is initialized with the Activity and mode before the
        // keys are stored.
        setMainActivity(act);
        GtSetting.setAes(aesKey, aesIv, md5Key);
        AppStatusManager.getInstance().setAppStatus(2);
        // Kept for initEnd; a second initialize replaces it.
        Gtv3.initEndCallback = initEndCallback;
        LocaleHelper.setCallback(currLanguageCallback);
        // With the default true, the SDK's own language check runs; after setLanguage, only the
        // promo request is sent.
        if (useSDKLanguage) {
            LocaleHelper.checkLanguageProgress(act);
        } else {
            getPromoteInfo();
        }
    }

    public static void initEnd() {
        // If initialize was never called or initApp is still false, only a warning is logged and
        // the callback does not run.
        if (initEndCallback == null || !initApp) {
            Log.w("Gtv3", "initEnd: plz wait initialize finish.");
        } else {
            initEndCallback.execute();
        }

    }

    /**
     * Resets callbacks, flags, mode and Activity so a new initialize behaves like the first one.
     * startGooglePurchase, searchCurrencyCallback and the user data in UserInfo keep their values.
     */
    public static void onDestroy() {
        loginCallback = null;
        apkBillingCallback = null;
        googleBillingCallback = null;
        pressBackCallback = new GtCallback.PressBackEnd() {
            @Override
            public void trigger() {
            }
        };
        initEndCallback = null;
        useSDKLanguage = true;
        mainActivity = null;
        testing = "testing";
        actANDcallback = true;
        initApp = loginSuccess = false;
        // The dialog is dismissed only when it exists and is showing.
        if (GtProgressDialog.getDialog() != null && GtProgressDialog.getDialog().isShowing()) {
            GtProgressDialog.getDialog().dismiss();
        }
        // A non-null builder is taken to mean an alert dialog was shown; the builder is cleared
        // but alertDialog is left as it is.
        if (UIUtility.builder != null) {
            UIUtility.alertDialog.dismiss();
            UIUtility.builder = null;
        }
        Log.i("Gtv3", "Gtv3 onDestroy");
    }

    /**
     * No initApp check here; the task receives whatever mainActivity holds, which is null before
     * the first setMainActivity.
     */
    public static void getPromoteInfo() {
        new ApiTaskPromoInfo(mainActivity).execute();
    }

    /**
     * Like getPromoteInfo, this starts the task with the stored Activity and checks no flag.
     */
    public static void getResource() {
        new ApiTaskResourceLanguage(mainActivity).execute();
    }

    /**
     * 啟動官方登入流程
     *
     * @param loginCallback 登入結果
     */

    public static void startLogin(final GtCallback.LoginEnd loginCallback) {
        GtLog.i("Gtv3", "start Login");
        if (initApp) {
            // The callback is stored only when initialization has finished, so a call made too
            // early leaves any previous callback in place.
            Gtv3.loginCallback = loginCallback;
            Intent bannerIntent = new Intent();
            // The intent is built and started from the stored main Activity.
            bannerIntent.setClass(mainActivity, BannerActivity.class);
            mainActivity.startActivity(bannerIntent);
        } else {
            Log.w("Gtv3", "startLogin: plz wait initialize finish.");
        }
    }

    public static void loginPhase2() {
        if (initApp) {
            // The stored email is cleared before the login task runs, so the task does not see a
            // stale address.
            UserInfo.setUserEmail("");
            new WebTaskLogin(mainActivity).execute();
        } else {
            Log.w("Gtv3", "loginPhase2: plz wait initialize finish.");
        }
    }

    /**
     * The login task runs whether the permission is granted or denied, so the permission answer
     * only decides whether storage access is available, not whether login continues.
     */
    private static void AskStoragePermission(final WebTaskLogin loginTask) {

        if(initApp) {
            GtCallback.PermissionResult result = new GtCallback.PermissionResult() {
                @Override
                public String getRationale() {
                    return i18n.get(mainActivity, TextId.permission_storage_access);
                }

                @Override
                public void granted() {
                    loginTask.execute();
                }

                @Override
                public void denied() {
                    loginTask.execute();
                }
            };

            // Goes through askPermission, which also needs initApp and hands the result to
            // PermissionActivity.
            askPermission(mainActivity, "android.permission.WRITE_EXTERNAL_STORAGE", result);
        } else {
            Log.w("Gtv3", "AskStoragePermission: plz wait initialize finish.");
        }

    }

    /**
     * Only the flag and user id change; stored callbacks and server id remain. Later gated calls
     * then log warnings until loginSuccess is set again.
     */
    public static void logout() {
        loginSuccess = false;
        UserInfo.setUserId("0");
    }

    /**
     * 開啟官方客服功能
     *
     * @param ServerID 設置伺服器編號
     */
    public static void openCustomService(int ServerID) {
        if(initApp&&loginSuccess) {
            // The server id is passed through as given; askComment supplies the one stored by
            // loginWithServerId.
            new WebTaskService(mainActivity, ServerID).execute();
        } else {
            Log.w("Gtv3", "openCustomService: plz wait initialize finish or login first.");
        }
    }

    /**
     * 開啟儲值功能，用taiyou帳號結帳
     *
     * @param ProductID 商品ID
     * @param ProductName 商品名稱
     * @param ProductPrice 金額
     * @param TradeSeq 交易序號
     * @param Billcallback 交易結果
     */

    public static void startGtBilling(int ProductID, String ProductName, String ProductPrice, String TradeSeq, final GtCallback.APKBillingEnd Billcallback) {
        GtLog.i("Gtv3", "start Gt billing");
        if(initApp&&loginSuccess) {
            // Only testing mode or the IXRELIO_OFFICIAL channel may bill here. Otherwise a debug
            // line is logged and Billcallback is never called.
            if(GtSetting.isTesting() || GtSetting.getChannel() == Channel.IXRELIO_OFFICIAL) {
                // Stored only when the channel check passes, so a rejected call leaves the
                // previous billing callback in place.
                Gtv3.apkBillingCallback = Billcallback;
                new WebTaskAPKBilling(mainActivity, ProductID, ProductName, ProductPrice, TradeSeq).execute();
            } else {
                GtLog.d("Gtv3", "startGtBilling fail: your channel is not ixrelio_official please check manifest");
            }
        } else {
            Log.w("Gtv3", "startGtBilling: plz wait initialize finish or login first.");
        }
    }

    /**
     * Checks run in this order: initialization and login, another purchase already in progress,
     * Google store present, trade already open, channel. Only when all pass is the pay-info task
     * started with an OrderTrace holding the product, payment type and custom string.
     */
    public static void startGoogleBilling(int ProductID, String PaymentType, final String PrivateCustomString, final GtCallback.GoogleBillingEnd Billcallback) {
        GtLog.i("Gtv3", "start google billing");
        if(initApp&&loginSuccess) {
            // While another purchase is in progress, the new callback receives GOOGLE_IS_TRADING
            // at once and no static state changes.
            if(!BillingManager.BillingManagerWorking) {
                // Each new purchase restores the flag and clears the server-error mark left by an
                // earlier attempt.
                actANDcallback = true;
                BillingManager.BillingServerError = false;
                // A missing store is reported to this purchase's callback, not an earlier one.
                googleBillingCallback = Billcallback;
                if (!GPBL_GoogleWrapper.haveGoogleMarket(mainActivity)) {
                    GoogleMarketNotFind(Billcallback);
                    return;
                }
                // An open trade shows a localized dialog and reports GOOGLE_IS_TRADING to this
                // purchase's callback.
                if(GPBL_GoogleWrapper.isTrading()) {
                    UIUtility.showConfirmDali18n(mainActivity, TextId.error_title, TextId.google_billing_another_trading, null);
                    Billcallback.error(GtCallback.Error.GOOGLE_IS_TRADING);
                    return;
                }
                if(GtSetting.isTesting() || GtSetting.getChannel() == Channel.GOOGLE_PLAY) {
                    // The flag is raised only on the path that actually starts the pay-info task.
                    startGooglePurchase = true;
                    Gtv3.googleBillingCallback = Billcallback;
                    OrderTrace trace = new OrderTrace(ProductID, PaymentType, PrivateCustomString);
                    // The pay-info task receives the trace; the stored googleBillingCallback is
                    // the one that matches this order.
                    new ApiTaskPayInfo(mainActivity, trace).execute();
                } else {
                    GtLog.d("Gtv3", "startGoogleBilling fail: your channel is not google_play please check manifest");
                }
            }else{
                GtLog.i("Gtv3","Google Billing Service is using");
                Billcallback.error(GtCallback.Error.GOOGLE_IS_TRADING);
            }
        }else{
            Log.w("Gtv3", "startGoogleBilling: plz wait initialize finish or login first.");
        }

    }

    public static void setactANDcallback(boolean actANDcallback) {
        // Controls whether GoogleMarketNotFind shows its dialog and reports an error.
        Gtv3.actANDcallback = actANDcallback;
    }

    public static void GoogleMarketNotFind(GtCallback.GoogleBillingEnd Billcallback) {
        // Needs both initialization and login, and then acts only when actANDcallback is false.
        // When it acts, it shows a localized dialog and reports GOOGLE_NOT_SUPPORT.
        if(initApp&&loginSuccess) {
            if(!actANDcallback) {
                googleBillingCallback = Billcallback;
                UIUtility.showConfirmDialog(mainActivity, i18n.get(mainActivity, TextId.error_title), i18n.get(mainActivity, TextId.google_billing_google_not_support), null);
                googleBillingCallback.error(GtCallback.Error.GOOGLE_NOT_SUPPORT);
            }
        }else{
            Log.w("Gtv3", "GoogleMarketNotFind: plz wait initialize finish.");
        }
    }

    /**
     * 登入FB開啟TAIYOU 遊戲交流
     *
     * @param pressBackCallback 關閉交流頁面的回調函式
     */

    public static void openFBCommunity(GtCallback.PressBackEnd pressBackCallback) {
        if(initApp&&loginSuccess) {
            // The close callback is replaced even if the Facebook login then fails.
            Gtv3.pressBackCallback = pressBackCallback;
            // Uses the server id stored by loginWithServerId; if that was never called, UserInfo
            // supplies its own value.
            int serverId = UserInfo.getServerId();
            WebTaskFBCommOpen fBCommOpen = new WebTaskFBCommOpen(mainActivity, serverId);
            // The community task is handed to the Facebook login wrapper instead of being started
            // here.
            FBWrapper.login2Game(mainActivity, fBCommOpen);
        } else {
            Log.w("Gtv3", "openFBCommunity: plz wait initialize finish or login first.");
        }
    }

    public static void loginWithServerId(String uid, int serverId) {
        GtLog.i("Gtv3", "start loginWithServerId");
        if(initApp&&loginSuccess) {
            // Stores the server and role ids that openFBCommunity and askComment later read, then
            // reports the same pair to analytics.
            UserInfo.setServerId(serverId);
            UserInfo.setRoleId(uid);
            GtAnalytics.loginWithServerId(uid, serverId);
        } else {
            Log.w("Gtv3", "loginWithServerId: plz wait initialize finish or login first.");
        }
    }

    public static void getMoney(String currencyType, int amount, String transactionId, String itemType) {
        GtLog.i("Gtv3", "start getMoney");
        if(initApp&&loginSuccess) {
            // A gated forward to analytics; nothing is recorded before login.
            GtAnalytics.getMoney(currencyType, amount, transactionId, itemType);
        } else {
            Log.w("Gtv3", "getMoney: plz wait initialize finish or login first.");
        }
    }
    
    public static void buyItem(String productName, int price, String currencyType, String transactionId) {
        GtLog.i("Gtv3", "start buyItem");
        if(initApp&&loginSuccess) {
            // Same gate as getMoney, so purchase events made before login are dropped with a
            // warning.
            GtAnalytics.buyItem(productName, price, currencyType, transactionId);
        } else {
            Log.w("Gtv3", "buyItem: plz wait initialize finish or login first.");
        }
    }

    public static void gameProgress(AnalyticsDefine.ProgressionStatus progressionStatus, String itemType, String ItemName, String transactionId) {
        GtLog.i("Gtv3", "start gameProgress");
        if(initApp&&loginSuccess) {
            // Forwards the progression status and item details unchanged.
            GtAnalytics.gameProgress(progressionStatus, itemType, ItemName, transactionId);
        } else {
            Log.w("Gtv3", "gameProgress: plz wait initialize finish or login first.");
        }
    }

    public static void customevent(String EventName, int EventValue) {
        GtLog.i("Gtv3", "start customevent");
        if(initApp&&loginSuccess) {
            // Forwards the custom event name and value unchanged.
            GtAnalytics.customevent(EventName, EventValue);
        } else {
            Log.w("Gtv3", "customevent: plz wait initialize finish or login first.");
        }
    }

     //角色建立事件
    public static void createRole() {
        GtLog.i("Gtv3", "start createRole");
        if(initApp&&loginSuccess) {
            // Records role creation only after login.
            GtAnalytics.createRole();
        } else {
            Log.w("Gtv3", "createRole: plz wait initialize finish or login first.");
        }
    }

    public static void achievedLevel(int level) {
        GtLog.i("Gtv3", "start achievedLevel");
        if(initApp&&loginSuccess) {
            // The level is passed on as given; no range is checked here.
            GtAnalytics.achievedLevel(level);
        } else {
            Log.w("Gtv3", "achievedLevel: plz wait initialize finish or login first.");
        }
    }

    public static void completedTutorial(String tutorialName, boolean success) {
        GtLog.i("Gtv3", "start completedTutorial");
        if(initApp&&loginSuccess) {
            // Forwards the tutorial name and its success flag.
            GtAnalytics.completedTutorial(tutorialName, success);
        } else {
            Log.w("Gtv3", "completedTutorial: plz wait initialize finish or login first.");
        }
    }
    
    //Extra function
    public static void onAppResume(Activity act) {
        if (initApp) {
            // Because setMainActivity keeps the first Activity, the Activity resumed here does not
            // replace the stored one; it is used only for AdvidTask.
            setMainActivity(act);
            GtAnalytics.onAppResume();
            AdvidTask.InsExecute(act);
        } else {
            Log.w("Gtv3", "onAppResume: plz wait initialize finish.");
        }
    }

    public static void customShareMessage(String msg) {
        if (initApp) {
            // Stores the text in UserInfo; this method does not send anything.
            UserInfo.setShareMsg(msg);
        } else {
            Log.w("Gtv3", "customShareMessage: plz wait initialize finish.");
        }
    }

    /**
     * Lifecycle hook with an empty body.
     */
    public static void onAppPause(Activity act) {

    }

    /**
     * Lifecycle hook with an empty body.
     */
    public static void onStart(Activity act) {

    }

    /**
     * Lifecycle hook with an empty body.
     */
    public static void onStop() {

    }

    public static void checkUpdate(final Activity activity) {
        GtLog.i("Gtv3", "start check update");
        if (initApp) {
            // Uses the Activity passed in, not the stored main Activity.
            UpdateWrapper.triggerCheck(activity);
        } else {
            Log.w("Gtv3", "checkUpdate: plz wait initialize finish.");
        }
    }

    public static void askPermission(Activity act, String permission, GtCallback.PermissionResult callback) {
        GtLog.i("Gtv3", "start sak permission");
        if (initApp) {
            // The callback is held statically by PermissionActivity, so a second request made
            // before the first returns replaces the first callback.
            PermissionActivity.setPermissionCallback(callback);
            Intent permissionIntent = new Intent();
            permissionIntent.setClass(mainActivity, PermissionActivity.class);
            permissionIntent.putExtra("execute", HelperActivity.HelpAction.REQUEST_PERMISSION);
            permissionIntent.putExtra("permission", permission);
            // The intent names the stored main Activity but is started from the Activity passed
            // in; the extras tell HelperActivity to request the named permission.
            act.startActivity(permissionIntent);
        } else {
            Log.w("Gtv3", "askPermission: plz wait initialize finish.");
        }
    }

    public static void askRateApp() {
        GtLog.i("Gtv3", "start ask RateApp");
        if(initApp) {
            DialogInterface.OnClickListener Click_GO = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    rateApp();
                }
            };
            DialogInterface.OnClickListener Click_no = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    askComment();
                }
            };
            // "Go" opens the store page through rateApp; "No thanks" leads to askComment instead
            // of ending the prompt.
            UIUtility.showOKCancelDialog(mainActivity, i18n.get(mainActivity, TextId.client_rating_title), i18n.get(mainActivity, TextId.client_rating_guide), i18n.get(mainActivity, TextId.clinet_rating_go_rating), i18n.get(mainActivity, TextId.client_no_thanks), Click_GO, Click_no);
        } else {
            Log.w("Gtv3", "askRateApp: plz wait initialize finish.");
        }
    }

    /**
     * No gate of its own; if the user is not logged in, openCustomService only logs a warning
     * after the user taps.
     */
    private static void askComment() {
        DialogInterface.OnClickListener Click_GO = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Gtv3.openCustomService(UserInfo.getServerId());
            }
        };
        // Passing null for the cancel listener means "No thanks" just closes the dialog.
        UIUtility.showOKCancelDialog(mainActivity, i18n.get(mainActivity, TextId.client_rating_title), i18n.get(mainActivity, TextId.client_comment_guide), i18n.get(mainActivity, TextId.client_go_comment), i18n.get(mainActivity, TextId.client_no_thanks), Click_GO, null);
    }

    private static void rateApp()
    {
        if(initApp) {
            try
            {
                Intent rateIntent = rateIntentForUrl("market://details");
                mainActivity.startActivity(rateIntent);
            }
            catch (ActivityNotFoundException e)
            {
                // When no app handles the market scheme, the same query opens on the store
                // website.
                Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
                mainActivity.startActivity(rateIntent);
            }
        } else {
            Log.w("Gtv3", "rateApp: plz wait initialize finish.");
        }
    }

    private static Intent rateIntentForUrl(String url)
    {
        if(initApp) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, mainActivity.getPackageName())));
            // NO_HISTORY keeps the store out of the back stack after the user leaves it, and
            // MULTIPLE_TASK with NEW_DOCUMENT opens it as a separate task from the game.
            int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
            intent.addFlags(flags);
            return intent;
        } else {
            Log.w("Gtv3", "rateIntentForUrl: plz wait initialize finish.");
            // rateApp checks initApp before calling here, so this null branch is not reached from
            // that path.
            return null;
        }
    }

    public static void setFloatingMenuVisible(boolean enable) {
        if (initApp) {
            // Forwards the flag to the floating menu wrapper.
            FtMenuWrapper.setMainBtnVisibility(enable);
        } else {
            Log.w("Gtv3", "setFloatingMenuVisible: plz wait initialize finish.");
        }
    }
    /**
     * Set by getCurrency only when the query is actually started.
     */
    public static GtCallback.searchCurrencyEnd searchCurrencyCallback;

    public static void getCurrency(ArrayList<String> productList,GtCallback.searchCurrencyEnd cb) {
        GtLog.i("Gtv3", "getCurrency start");
        if (initApp) {
            // While a purchase is in progress, the query is refused and the callback, if present,
            // gets an error.
            if(!BillingManager.BillingManagerWorking) {
                // With a null callback the query is skipped and only logged.
                if(cb!=null) {
                    if(GtSetting.isTesting() || GtSetting.getChannel() == Channel.GOOGLE_PLAY) {
                        GtLog.i("Gtv3", "getCurrency can search currency");
                        searchCurrencyCallback = cb;
                        // Results are expected back through searchCurrencyCallback, which was set
                        // just before the query starts.
                        GPBL_GoogleWrapper.startQueryCurrency(mainActivity,productList);
                    } else {
                        // On a channel other than Google Play outside testing mode, only a debug
                        // line is logged and the callback is never called.
                        GtLog.d("Gtv3", "getCurrency: your channel is not google_play please check manifest");
                    }
                }else {
                    GtLog.i("Gtv3", "getCurrency: CurrencyCallback is null");
                }
            }else{
                GtLog.i("Gtv3","正在儲值中，目前無法查詢幣值");
                if (cb != null) {
                    cb.error("getCurrency: 正在儲值中，目前無法查詢幣值");
                }
            }
        } else {
            Log.w("Gtv3", "getCurrency: plz wait initialize finish.");
            if (cb != null) {
                // Unlike most methods here, this gate also reports the failure to the caller
                // through the error callback.
                cb.error("getCurrency: plz wait initialize finish.");
            }
        }

    }
}
