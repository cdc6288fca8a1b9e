/*
 * Hosts a web page in a WebView and sends what the page reports back to native code. newPage
 * starts the activity with the method, URL, parameters and task key as Intent extras, and onCreate
 * reads them to issue a GET or POST. The page calls the JSCallback methods through the
 * "callbackApp" bridge; most of them close the page and pass a Bundle to the waiting WebViewTask
 * looked up by taskKey. File pickers started by the page go through startActivityForResult, and
 * the pending callback fields carry the chosen files back.
 */
package ixrelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.gtlib.R;
import ixrelio.task.WebTaskFBCommUpdateInvite;
import ixrelio.task.WebTaskFBCommUpdateShare;
import ixrelio.task.WebTaskLogin;
import ixrelio.task.WebViewTask;
import ixrelio.task.WebViewTaskContainer;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.LocaleHelper;
import ixrelio.wrapper.ShareWrapper;

public class GtWebView extends PreventDisposeActivity {
    /**
     * Key of the waiting task in WebViewTaskContainer, read from the Intent in onCreate and used
     * by notifyTaskComplete and fbComm.
     */
    String taskKey;

    /**
     * The method argument must not be null, because onCreate calls equalsIgnoreCase on it. Any
     * value other than "post" (case ignored) becomes a GET.
     */
    public static void newPage(Activity caller, String taskKey, final String method, final String url, final String postData) {
        GtLog.i("Gtv3", "GtWebView newPage start");
        Intent intent = new Intent();
        intent.setClass(caller, GtWebView.class);
        intent.putExtra("method", method);
        intent.putExtra("url", url);
        intent.putExtra("params", postData);
        intent.putExtra("taskKey", taskKey);
        caller.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the status check fails, onCreate stops here with no layout, WebView or task key set
        // up.
        if (checkStatus(GtWebView.class.getSimpleName()) == false) {
            return;
        }

        if (GtSetting.isTesting()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        setContentView(R.layout.gt_webview);

        WebView web = findViewById(R.id.webview);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setLoadWithOverviewMode(true);
        // Every request from this WebView carries this fixed user agent string in place of the
        // default.
        web.getSettings().setUserAgentString("Chrome/60.0.3497.105 Mobile");

        CookieManager cookieManager = CookieManager.getInstance();
        // Before Lollipop, the CookieSyncManager must exist before finish can call
        // getInstance().sync() on it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        cookieManager.setAcceptCookie(true);

        // The page reaches the JSCallback methods as window.callbackApp.
        web.addJavascriptInterface(new JSCallback(), "callbackApp");
        web.setWebViewClient(new GtWebViewClient());
        web.setWebChromeClient(new GtWebChromeClient());

        Intent intent = getIntent();
        taskKey = intent.getStringExtra("taskKey");
        String method = intent.getStringExtra("method");
        String url = intent.getStringExtra("url");
        String params = intent.getStringExtra("params");

        // For a POST, params is sent as the UTF-8 request body. For a GET, it is appended
        // unchanged after "?", so a URL U with params P loads "U?P", and the caller must already
        // have encoded P.
        if (method.equalsIgnoreCase("post") == true) {
            try {
                GtLog.d("Gtv3", "onCreate: POST:URL " + url);
                web.postUrl(url, params.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                GtLog.d("Gtv3", "GtWebView onCreate: " + ex.getMessage());
            } catch (Exception e) {
                Log.e("Gtv3", e.getMessage());
            }
        } else {
            GtLog.d("Gtv3", "onCreate: GET:URL " + url + "?" + params);
            web.loadUrl(url + "?" + params);
        }
    }

    @Override
    public void finish() {
        // Cookies set by the page are written to storage before the activity closes, so a session
        // can outlive this page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
        super.finish();
    }

    @Override
    public void FinishDispose() {
        super.FinishDispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results of the chooser started by showChooser are handled. If no callback is
        // waiting, the result is dropped.
        if (requestCode == CHOOSE_FILE_RESULT_CODE) {
            if (uploadMessage == null && uploadCallbacks == null) {
                return;
            }
            // A cancelled pick or a missing Intent gives null, which still has to be sent to the
            // old-style callback.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The array callback is checked first, so a result never reaches both callbacks.
            if (uploadCallbacks != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * uploadMessage holds the single-Uri callback from the openFileChooser hooks, and
     * uploadCallbacks holds the array callback from onShowFileChooser. Each is set before the
     * chooser opens and cleared once it has been answered.
     */
    ValueCallback<Uri> uploadMessage;
    ValueCallback<Uri[]> uploadCallbacks;
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != CHOOSE_FILE_RESULT_CODE || uploadCallbacks == null) {
            return;
        }
        Uri[] results = null;
        // results stays null on cancel, and null is still delivered, which tells the WebView the
        // pick ended without a file.
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A single data URI replaces the ClipData list, so if both are present, only the
                // data URI is returned.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadCallbacks.onReceiveValue(results);
        // Clearing the field lets a later chooser from the page store its own callback.
        uploadCallbacks = null;
    }

    /**
     * Request code shared by showChooser and onActivityResult to recognise the file chooser
     * result.
     */
    final static int CHOOSE_FILE_RESULT_CODE = 9527;

    protected class GtWebChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            GtLog.i("Gtv3", "in openFile Uri Callback");
            uploadMessage = uploadMsg;
            showChooser("*/*");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (GtSetting.isTesting()) {
                GtLog.i("Gtv3", "in openFile Uri Callback has accept Type" + acceptType);
            } else {
                GtLog.i("Gtv3", "in openFile Uri Callback has accept");
            }
            uploadMessage = uploadMsg;
            showChooser(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (GtSetting.isTesting()) {
                GtLog.i("Gtv3", "in openFile Uri Callback has accept Type" + acceptType + "has capture" + capture);
            } else {
                GtLog.i("Gtv3", "in openFile Uri Callback has accept Type and capture");
            }
            uploadMessage = uploadMsg;
            showChooser(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        }

        // For Android 5.0+
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadCallbacks = filePathCallback;
            showChooser("*/*");
            return true;
        }

        private void showChooser(String type) {
            // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(type);
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), CHOOSE_FILE_RESULT_CODE);
        }
    }

    private class GtWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link is loaded in this same WebView, and returning true stops the default
            // handling from opening it elsewhere.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The dialog is built with the WebView's context so that it shows over this activity.
            Context context = view.getContext();

            ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
            builder.setMessage(i18n.get(context, TextId.webview_ssl_cert_invalid));

            String positiveButtonText = i18n.get(context, TextId.btn_continue);
            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // A page with an invalid certificate is never loaded.
                    handler.cancel();
                }
            });

            String negativeButtonText = i18n.get(context, TextId.cancel);
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling leaves the page unloaded.
                    handler.cancel();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * The WebView calls these methods on its own background thread, not the UI thread.
     */
    private class JSCallback {
        @JavascriptInterface
        public void pressBack() {
            Gtv3.pressBackCallback.trigger();
            finish();
        }

        @JavascriptInterface
        public void loginDone(String resultCode, String userId, String token) {
            // Only test builds log the user id. Release builds log the event name alone.
            if (GtSetting.isTesting()) {
                GtLog.i("Gtv3", "Webview loginDone: result:" + resultCode + " userId:" + userId);
            } else {
                GtLog.i("Gtv3", "Webview loginDone");
            }

            // The page closes first, then the login result goes to the waiting task under
            // "login_action", "result", "userId" and "token".
            finish();
            Bundle data = new Bundle();
            data.putSerializable("login_action", WebTaskLogin.Action.LOGIN_DONE);
            data.putString("result", resultCode);
            data.putString("userId", userId);
            data.putString("token", token);
            notifyTaskComplete(data);
        }

        @JavascriptInterface
        public void fbLogin(String appId) {
            if (GtSetting.isTesting()) {
                GtLog.i("Gtv3", "Webview fbLogin: appId:" + appId);
            } else {
                GtLog.i("Gtv3", "Webview fbLogin");
            }

            finish();
            Bundle data = new Bundle();
            // The page asks for a native Facebook login. The task receives the FB_LOGIN action and
            // the app id.
            data.putSerializable("login_action", WebTaskLogin.Action.FB_LOGIN);
            data.putString("appId", appId);
            notifyTaskComplete(data);
        }

        @JavascriptInterface
        public void apkBillingResult(String billingResult, String receiptData) {
            GtLog.i("Gtv3", "Webview apkBillingResult: result:" + billingResult + " message:" + receiptData);
            finish();
            Bundle data = new Bundle();
            // Unlike the login callbacks, the billing result and receipt are sent under the keys
            // "result" and "message", with no action value.
            data.putString("result", billingResult);
            data.putString("message", receiptData);
            notifyTaskComplete(data);
        }

        @JavascriptInterface
        public void fbComm(String action, String query) {
            GtLog.i("Gtv3", "Webview fbComm: action:" + action + " message:" + query);
            // This looks up the task for taskKey before any action runs, whichever action the page
            // sent.
            WebViewTaskContainer.takeOut(taskKey);
            // This action ends the page the same way a back press does.
            if (action.equals("E017")) {
                Gtv3.pressBackCallback.trigger();
                finish();
                return;
            }
            // An action not listed here does nothing, and the page stays open. The invite and
            // share flows receive update tasks built on this activity.
            switch (action) {
                case "GotoLike":
                    FBWrapper.setIsLikedFans();
                    FBWrapper.likeFanPage(GtWebView.this);
                    break;

                case "GotoInvite":
                    FBWrapper.inviteFriend(GtWebView.this, new WebTaskFBCommUpdateInvite(GtWebView.this));
                    break;

                case "GotoShare":
                    FBWrapper.postShare(GtWebView.this, query, new WebTaskFBCommUpdateShare(GtWebView.this));
                    break;

                case "OtherShare":
                    ShareWrapper.openShareMenu(GtWebView.this, query, new WebTaskFBCommUpdateShare(GtWebView.this));
                    break;
            }
        }

        @JavascriptInterface
        public void Open(String urlPath, String urlScheme) {
            String urlStr = urlScheme + "://" + urlPath;
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
            // A page may only open apps that take links from a browser.
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(i);
        }

        @JavascriptInterface
        public void SelectLanguage(String curLang, String curCur) {
            GtLog.i("Gtv3", "Webview selectLanguage: result:" + curLang + " message:" + curCur);
            finish();
            // The chosen language is applied to the main activity. The promotion info is fetched
            // again only when the SDK language is in use and the app is not in its initial setup.
            LocaleHelper.setLanguage(Gtv3.getMainActivity(), curLang, Gtv3.initApp);
            if (Gtv3.useSDKLanguage && !Gtv3.initApp)
                Gtv3.getPromoteInfo();
            Bundle data = new Bundle();
            // The task gets the language under "result" and the second value under "message".
            data.putString("result", curLang);
            data.putString("message", curCur);
            notifyTaskComplete(data);
        }
    }

    private void notifyTaskComplete(Bundle data) {
        // If no task is found for taskKey, the data is discarded.
        WebViewTask webViewTask = WebViewTaskContainer.takeOut(taskKey);
        if (webViewTask != null) {
            webViewTask.onResponse(data);
        }
    }

    @Override
    public void onBackPressed() {
        // The back callback runs before the default handling closes the activity, matching
        // pressBack from the page.
        Gtv3.pressBackCallback.trigger();
        super.onBackPressed();
    }
}
