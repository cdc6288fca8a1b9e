/*
 * Asks the language endpoint about a language code for the current game and passes the server's
 * message to the caller's callback. A "result" of "0" delivers the "message" string to the
 * StringCallback, if one was given. Any other result shows an error dialog with the code on the
 * supplied Activity, and parse failures are only logged.
 */
package ixrelio.task;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.inf.StringCallback;
import ixrelio.ui.UIUtility;

public class ApiTaskCheckLanguage extends ApiTask {
    private String langCode;
    private StringCallback cb;
    private Activity activity;

    public ApiTaskCheckLanguage(Activity activity, String langCode, StringCallback cb) {
        this.activity = activity;
        this.langCode = langCode;
        this.cb = cb;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_CHECK_LANGUAGE);
    }

    @Override
    protected String getPostData() {
        GtLog.i("Gtv3", "ApiTaskCheckLanguage getPostData");
        String gamecode = GtSetting.get(Opt.GAME_CODE);

        // The request carries no hash, and langCode is appended without URL encoding.
        return "gamecode=" + gamecode + "&language=" + langCode;
    }

    @Override
    protected void onResponse(String result) {
        GtLog.d("Gtv3", "ApiTaskCheckLanguage onResponse: " + result);
        try {
            JSONObject json = new JSONObject(result);
            String error = json.getString("result");
            if (error.equalsIgnoreCase("0")) {
                String message = json.getString("message");
                // A null callback is allowed; the successful reply is then dropped.
                if(cb != null) {
                    cb.onCall(message);
                }
            } else {
                // The callback is not called on this path or on a parse failure, so a caller gets
                // no callback when the check fails.
                UIUtility.showConfirmDialog(activity, "Get Language Error", "Code: " + error, null);
            }
        }
        catch (Exception e) {
            try {
                GtLog.d("Gtv3", "Error! ApiTaskCheckLanguage onResponse: " + e.getMessage());
            }
            catch (Exception ex) {
                Log.e("Gtv3", ex.getMessage());
            }
        }
    }
}
