/*
 * Reports a named game event with an integer value to the custom analytics endpoint. getPostData
 * builds a key=value body from the current user and server ID, game code, store channel,
 * advertising ID, languages and GtSetting.AfUid, and signs it with an MD5 hash. getURL reads the
 * endpoint from GtSetting, and onResponse only logs the reply.
 */
package ixrelio.task;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ixrelio.common.AndroidUtility;
import ixrelio.common.Channel;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;
import ixrelio.wrapper.LocaleHelper;

public class ApiTaskAnaGtCustomEvent extends ApiTask {
    private String eventType;
    private int eventValue;

    public ApiTaskAnaGtCustomEvent(String eventType, int eventValue) {
        this.eventType = eventType;
        this.eventValue = eventValue;
    }

    @Override
    protected String getPostData() {
        GtLog.i("Gtv3", "ApiTaskAnaGtCustomEvent getPostData start");
        String value = Integer.toString(eventValue);
        String uid = UserInfo.getUserId();
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        // GOOGLE_PLAY maps to "google"; every other channel is sent as "third".
        String channel = (GtSetting.getChannel()== Channel.GOOGLE_PLAY) ? "google" : "third";
        // Unix time in whole seconds: for example, 1234567 ms becomes "1234". The same string goes
        // into both the hash and the time field.
        String time = "" + System.currentTimeMillis() / 1000;
        String version = "7";
        String advid = GtSetting.advid;
        String systemLanguage = AndroidUtility.getLanguage();
        String resourceLanguage = LocaleHelper.getLanguage();
        int sid = UserInfo.getServerId();
        // The hash input is game code, user ID, ostype "0", time and version "7" joined together.
        // For example, "g1" + "42" + "0" + "1000" + "7" gives "g142010007". The fixed digits match
        // the ostype and version fields sent below.
        String hash = MD5.crypt("" + gamecode + uid + "0" + time + "7");
        String postData = "";

        try {
            // Only eventType is URL-encoded; every other value is inserted as is.
            postData = "" +
                    "eventType=" + URLEncoder.encode(eventType, "utf-8") +
                    "&eventValue=" + value +
                    "&uid=" + uid +
                    "&gamecode=" + gamecode +
                    "&ostype=" + "0" +
                    "&channel=" + channel +
                    "&time=" + time +
                    "&version=" + version +
                    "&hash=" + hash +
                    "&advid=" + advid +
                    "&system_language=" + systemLanguage +
                    "&resource_language=" + resourceLanguage +
                    "&af=" + GtSetting.AfUid +
                    "&sid=" + sid +
                    "";

            // The whole body, including the hash and IDs, is logged only in testing mode.
            if(GtSetting.isTesting()) {
                GtLog.i("Gtv3", postData);
            }
        }
        catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this path is not expected.
            // If it is reached, postData stays empty and an empty body is returned.
            try {
                GtLog.d("Gtv3", "PostData error: " + e.getMessage());
            }
            catch (Exception ex) {
                Log.e("Gtv3", ex.getMessage());
            }
        }
        GtLog.i("Gtv3", "ApiTaskAnaGtCustomEvent getPostData finish");
        return postData;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_ANALYTIC_CUSTOM);
    }

    @Override
    protected void onResponse(String result) {
        GtLog.d("Gtv3", "ApiTaskAnaGtCustomEvent onResponse: " + result);
    }
}
