/*
 * Sends the one-time install report and records success so the report is not sent again. AdvidTask
 * creates this task with the advertising ID, country and language. getPostData signs the body with
 * an MD5 over game code, ostype, time and version. onResponse sets the "SendInstall" flag in the
 * "Gtv3SDK" preferences only when the server's "result" is "0", and AdvidTask checks that flag
 * before sending.
 */
package ixrelio.task;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import ixrelio.common.Channel;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;

public class ApiTaskAnaGtInstall extends ApiTask {
    private Activity act;
    private String adId;
    private String country;
    private String language;

    public ApiTaskAnaGtInstall(Activity act, String adId, String country, String language) {
        this.act = act;
        this.adId = adId;
        this.country = country;
        this.language = language;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_ANALYTIC_INSTALL);
    }

    @Override
    protected String getPostData() {
        GtLog.i("Gtv3", "ApiTaskAnaGtInstall getPostData");
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        // uid is sent empty and is left out of the hash, unlike in the login and event reports.
        String uid = "";
        String time = "" + System.currentTimeMillis() / 1000;
        String version = "7";
        String channel = (GtSetting.getChannel()== Channel.GOOGLE_PLAY) ? "google" : "third";
        // Example: game code "g1" and time "1000" give the hash input "g1010007".
        String hash = MD5.crypt("" + gamecode + "0" + time + "7");

        return "" +
                "gamecode=" + gamecode +
                "&uid=" + uid +
                "&ostype=" + "0" +
                "&time=" + time +
                "&version=" + version +
                "&channel=" + channel +
                "&advid=" + adId +
                "&country_code=" + country +
                "&language=" + language +
                "&hash=" + hash +
                "&af=" + GtSetting.AfUid +
                "";
    }

    @Override
    protected void onResponse(String result) {
        GtLog.d("Gtv3", "ApiTaskAnaGtInstall onResponse: " + result);
        try {
            JSONObject json = new JSONObject(result);
            String error = json.getString("result");
            // Any other result, a missing "result" key or unparseable JSON leaves the flag unset,
            // so AdvidTask may send again in a later process.
            if (error.equalsIgnoreCase("0")) {
                SharedPreferences sp = act.getSharedPreferences("Gtv3SDK", Activity.MODE_PRIVATE);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                sp.edit().putBoolean("SendInstall", true).apply();
            }
        }
        catch (Exception e) {
            try {
                GtLog.d("Gtv3", "Error! ApiTaskAnaGtInstall onResponse: " + e.getMessage());
            }
            catch (Exception ex) {
                Log.e("Gtv3", ex.getMessage());
            }
        }
    }
}
