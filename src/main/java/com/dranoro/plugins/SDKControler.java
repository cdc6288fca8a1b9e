/*
 * Connects MainActivity to the Gtv3 SDK. InitSDK must run first, because it keeps the activity in
 * act and initialises the SDK with keys from the manifest, and the login, payment, photo, focus
 * and permission paths later call act. Requests that come as JSON strings are parsed here and
 * turned into Gtv3 calls. Prices from getCurrency are kept in priceList for
 * GetExtraRechargeCurrenty, and languageCallback copies each SDK language into shared preferences.
 */
package com.dranoro.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.common.Channel;
import ixrelio.common.GtSetting;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.common.i18n;
import ixrelio.inf.Executable;
import ixrelio.inf.StringCallback;

/**
 * Carries MainActivity's calls to the Gtv3 SDK and reports back through MainActivity's On...
 * methods.
 */
public class SDKControler {

    public static final String TAG = "GTV3 SDKControler: ";

    private static SDKControler _instance = null;
    /**
     * Null until InitSDK, and the cast there fails unless the activity passed in is a
     * MainActivity.
     */
    private MainActivity act = null;
    // Prices of the last getCurrency answer, by product id.
    private Map<String, Object> priceList = new HashMap<String, Object>();
    /**
     * Error text from the latest getCurrency call, where "" means no error was reported.
     */
    private String currencyError = "";

    public static SDKControler GetInstance() {
        if (_instance == null) {
            _instance = new SDKControler();
        }
        return _instance;
    }

    // Stores the SDK language where MainActivity.GetGameLanguage reads it.
    private StringCallback languageCallback = new StringCallback() {
        @Override
        public void onCall(String language) {
            Log.i(TAG, "language = " + language);
            // Runs for the language given at initialize and again after each SetGameLanguage, and
            // apply writes the preference in the background.
            act.getSharedPreferences("LanguageTW", Context.MODE_PRIVATE).edit().putString("Language", language).apply();
        }
    };

    /**
     * Mode and keys come from the manifest meta-data gt.sdkMode, gt.aesKey, gt.aesIv and gt.md5Key.
     */
    public void InitSDK(Activity activity, Context context, Bundle savedInstanceState) throws PackageManager.NameNotFoundException {
        act = (MainActivity) activity;
        // Without GET_META_DATA the metaData bundle would be null. A missing package throws
        // NameNotFoundException to the caller, and a missing key gives a null string.
        Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        Gtv3.setMode(meta.getString("gt.sdkMode"));
        Gtv3.initialize(act, meta.getString("gt.aesKey"), meta.getString("gt.aesIv"), meta.getString("gt.md5Key"), new Executable() {
            @Override
            public void execute() {
                Log.i(TAG, "InitSDK end");
            }
        }, languageCallback);
    }

    public void onResume() {
        Gtv3.onAppResume(act);
    }

    public void onPause() {
        Gtv3.onAppPause(act);
    }

    public void onStop() {
        Gtv3.onStop();
    }

    public void onDestroy() {
        Gtv3.onDestroy();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Only gaining focus hides the bottom UI menu again, and losing focus does nothing.
        if (hasFocus) {
            act.hideBottomUIMenu();
        }
    }

    /**
     * A taken or picked photo goes to the crop screen, and the cropped bitmap is saved for Unity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        // A cancelled camera, gallery or crop screen ends here, so nothing is cropped or saved.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request codes other than these four are ignored.
        switch (requestCode) {
            // Both camera codes read the photo from TEMP_NAME in the external storage root, not
            // from data.
            case MainActivity.PHOTOHRAPH:
            case MainActivity.PHOTOHRAPH_SAVE:
                act.StartPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), MainActivity.TEMP_NAME)));
                break;
            case MainActivity.PHOTO_REQUEST_CODE:
                // A gallery pick gives a content Uri, and getImagePath turns it into a file path
                // so the crop screen gets a file Uri.
                act.StartPhotoZoom(Uri.fromFile(new File(act.getImagePath(data.getData()))));
                break;
            case MainActivity.PHOTORESOULT:
                try {
                    // The crop screen returns the bitmap in the "data" extra, and a failed save is
                    // only logged.
                    act.SaveBitmap(data.getParcelableExtra("data"));
                } catch (IOException e) {
                    Log.e(TAG, "SaveBitmap Error : " + e.getMessage());
                }
                break;
        }
    }

    public void LoginIn() {
        Gtv3.startLogin(new GtCallback.LoginEnd() {
            @Override
            public void success(String userId, String token) {
                act.OnSuccessLogin(userId, token);
            }

            @Override
            public void error(GtCallback.Error error) {
                Log.i(TAG, "LoginIn error = " + error);
                act.OnFailedLogin();
            }
        });
    }

    public void LoginOut() {
        Gtv3.logout();
        // OnLogoutSuccess follows logout directly, with no SDK callback in between.
        act.OnLogoutSuccess();
    }

    /**
     * data: {"serverId":1,"productId":"...","orderId":"<game order id>"}, and for the
     * IXRELIO_OFFICIAL channel also "roleId" and "roleName".
     */
    public void Payment(String data) throws JSONException {
        // A missing key or a wrong type makes getInt or getString throw JSONException to the
        // caller before any billing starts.
        JSONObject json = new JSONObject(data);
        int serverId = json.getInt("serverId");
        String orderId = json.getString("orderId");
        // The official channel bills through startGtBilling with role id and name and reports
        // success only, while every other channel uses Google billing keyed by productId.
        if (GtSetting.getChannel() == Channel.IXRELIO_OFFICIAL) {
            Gtv3.startGtBilling(serverId, orderId, json.getString("roleId"), json.getString("roleName"), new GtCallback.APKBillingEnd() {
                @Override
                public void success() {
                    act.OnClientSucessPay();
                }
            });
        } else {
            Gtv3.startGoogleBilling(serverId, json.getString("productId"), orderId, new GtCallback.GoogleBillingEnd() {
                @Override
                public void success(String gtOrderId, String money) {
                    Log.i(TAG, "Payment success gtOrderId = " + gtOrderId + " money = " + money);
                    act.OnClientSucessPay();
                }

                @Override
                public void error(GtCallback.Error error) {
                    Log.i(TAG, "Payment error = " + error);
                    // A user cancel reaches the game as OnClientCallOffPay, and every other error
                    // code becomes OnClientFailedPay.
                    if (error == GtCallback.Error.GOOGLE_USER_CANCEL) {
                        act.OnClientCallOffPay();
                    } else {
                        act.OnClientFailedPay();
                    }
                }
            });
        }
    }

    /**
     * data: {"roleId":"...","serverId":1} with an optional "level".
     */
    public void SubmitExtraData(String data) throws JSONException {
        // For example, {"roleId":"r1","serverId":3,"level":12} calls loginWithServerId("r1", 3)
        // and then achievedLevel(12); without "level" only the first call happens.
        JSONObject json = new JSONObject(data);
        Gtv3.loginWithServerId(json.getString("roleId"), json.getInt("serverId"));
        if (json.has("level")) {
            Gtv3.achievedLevel(json.getInt("level"));
        }
    }

    public void CreateRoleTrack() {
        Gtv3.createRole();
    }

    // The server id is the one SubmitExtraData gave the SDK.
    public void OpenSDKPanel() {
        Gtv3.openCustomService(UserInfo.getServerId());
    }

    public void OpenStore() {
        Gtv3.checkUpdate(act);
    }

    public String GetCurLanguage() {
        return Gtv3.getLanguage();
    }

    public void SetGameLanguage(String language) {
        // Passing languageCallback again means the new language is stored in preferences too.
        Gtv3.setLanguage(act, language, languageCallback);
    }

    public void ShowMenu(boolean isShow) {
        Gtv3.setFloatingMenuVisible(isShow);
    }

    public void SetFloatingMenuVisible(boolean isVisible) {
        Gtv3.setFloatingMenuVisible(isVisible);
    }

    /**
     * data: {"shareMessage":"..."}.
     */
    public void SetUserConfig(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        Gtv3.customShareMessage(json.getString("shareMessage"));
    }

    public String getEnvironmentStr() {
        return GtSetting.isTesting() ? "testing" : "production";
    }

    /**
     * idList: product ids separated by commas. The prices arrive later; the return value is the
     * error reported while the call ran, or "".
     */
    public String InitExtraRechargeCurrency(String idList) {
        ArrayList<String> ids = new ArrayList<String>();
        // For example, "a, b ,c" gives [a, b, c], and an empty string gives one empty id because
        // split returns [""].
        for (String id : idList.split(",")) {
            ids.add(id.trim());
        }
        // Cleared first so that an error from an earlier call is not returned.
        currencyError = "";
        Gtv3.getCurrency(ids, new GtCallback.searchCurrencyEnd() {
            @Override
            public void success(Map<String, Object> prices) {
                Log.i(TAG, "InitExtraRechargeCurrency success = " + prices);
                // The map is replaced whole, so ids from an earlier query are gone.
                priceList = prices;
            }

            @Override
            public void error(String errMsg) {
                Log.i(TAG, "InitExtraRechargeCurrency error = " + errMsg);
                currencyError = errMsg;
            }
        });
        // Holds an error only if the error callback ran before getCurrency returned; otherwise it
        // is "", and prices may still arrive later.
        return currencyError;
    }

    public String GetExtraRechargeCurrenty(String id) {
        // Each price is cast to Map and written as JSON text, and an unknown id or a query not yet
        // answered gives "".
        Object price = priceList.get(id);
        return price == null ? "" : new JSONObject((Map) price).toString();
    }

    /**
     * Unity reads the outcome with GetPermissionStatus.
     */
    public void ReqPermission(final String permission) {
        // The callback is set before PermissionActivity starts, so it is in place to give the
        // rationale and receive the result; granted and denied only log.
        PermissionActivity.setPermissionCallback(new GtCallback.PermissionResult() {
            @Override
            public String getRationale() {
                // The SDK texts cover phone state and storage; other permissions are named as is.
                if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    return i18n.get(act, TextId.permission_phone_state);
                }
                // Both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE end this way and share the
                // storage text.
                if (permission.endsWith("_EXTERNAL_STORAGE")) {
                    return i18n.get(act, TextId.permission_storage_access);
                }
                return permission;
            }

            @Override
            public void granted() {
                Log.i(TAG, "ReqPermission granted " + permission);
            }

            @Override
            public void denied() {
                Log.i(TAG, "ReqPermission denied " + permission);
            }
        });
        Intent intent = new Intent(act, PermissionActivity.class);
        intent.putExtra("permission", permission);
        act.startActivity(intent);
    }

    public int GetPermissionStatus(String permission) {
        // Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
        return ContextCompat.checkSelfPermission(act, permission);
    }
}
