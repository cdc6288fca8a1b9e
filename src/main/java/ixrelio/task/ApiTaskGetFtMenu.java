/*
 * Fetches the menu item list for the current game and language and hands it to FtMenuWrapper. The
 * request is signed with an MD5 over game code, ostype, time and the MD5 key from GtSetting. On
 * result "0" the "message" array is passed on. Any other result is only logged, and FtMenuWrapper
 * is not called.
 */
package ixrelio.task;

import android.util.Log;

import org.json.JSONObject;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.wrapper.FtMenuWrapper;
import ixrelio.wrapper.LocaleHelper;

public class ApiTaskGetFtMenu extends ApiTask {
    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_GET_FT_MENU);
    }

    @Override
    protected String getPostData() {
        GtLog.i("Gtv3", "ApiTaskGetFtMenu getPostData");
        String ostype = "0";
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        String time = "" + System.currentTimeMillis() / 1000;
        // Unlike the analytics reports, this hash ends with the configured MD5 key instead of the
        // fixed "7". The input is gamecode + "0" + time + key.
        String hash = MD5.crypt("" + gamecode + ostype + time + GtSetting.get(Opt.MD5_KEY));
        String language = LocaleHelper.getLanguage();

        return "gamecode=" + gamecode + "&ostype=" + ostype + "&time=" + time + "&hash=" + hash + "&language=" + language;
    }

    @Override
    protected void onResponse(String result) {
        GtLog.d("Gtv3", "ApiTaskGetFtMenu onResponse: " + result);
        try {
            JSONObject json = new JSONObject(result);
            String error = json.getString("result");
            if(error.equalsIgnoreCase("0")) {
                // optJSONArray yields null when "message" is absent or is not an array, so
                // FtMenuWrapper may receive null.
                FtMenuWrapper.setMenuItems(json.optJSONArray("message"));
            }
            else {
                GtLog.d("Gtv3", "Error! ApiTaskGetFtMenu onResponse: result is " + error);
            }
        }
        catch (Exception e) {
            try {
                GtLog.d("Gtv3", "Error! ApiTaskGetFtMenu onResponse: " + e.getMessage());
            }
            catch (Exception ex) {
                Log.e("Gtv3", ex.getMessage());
            }
        }
    }
}
