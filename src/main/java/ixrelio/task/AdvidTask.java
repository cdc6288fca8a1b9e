/*
 * Fetches the device advertising ID off the main thread and stores it in GtSetting.advid, then
 * sends the install report once if it has not already been acknowledged. InsExecute starts at most
 * one run per process, because the isExecute flag is set before execution and no code here clears
 * it. doInBackground turns any lookup failure into an empty ID. onPostExecute reads the
 * "SendInstall" preference, which ApiTaskAnaGtInstall writes on success, to skip repeat reports.
 */
package ixrelio.task;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;

public class AdvidTask extends AsyncTask<Void, Void, String> {
    private Activity activity;

    private static AdvidTask ins;
    private static boolean isExecute;

    private AdvidTask(Activity activity) {
        this.activity = activity;
    }

    public static void InsExecute(Activity activity) {
        // Later calls are ignored even after the first run has finished, since isExecute is never
        // reset.
        if(isExecute) {
            return;
        }

        isExecute = true;
        ins = new AdvidTask(activity);
        ins.execute();
    }

    @Override
    protected String doInBackground(Void... params) {
        GtLog.i("Gtv3", "AdvidTask doInBackground start");
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Stays empty when the lookup threw or returned no info, so this path always returns a
        // non-null string.
        String advId = "";
        if(adInfo != null) {
            try {
                advId = adInfo.getId();
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        GtLog.i("Gtv3", "AdvidTask doInBackground finish");
        return advId;
    }

    @Override
    protected void onPostExecute(String result) {
        GtLog.i("Gtv3", "AdvidTask onPostExecute start");
        GtSetting.advid = (result == null) ? "" : result;
        SharedPreferences sp = activity.getSharedPreferences("Gtv3SDK", Activity.MODE_PRIVATE);
        boolean sendInstall = sp.getBoolean("SendInstall", false);
        // Reports only when GtSetting allows sending and no earlier install report returned result
        // "0". canSendInstall is cleared once the request is queued.
        if (GtSetting.checkSend() && !sendInstall) {
            String country = AndroidUtility.getCountry();
            String language = AndroidUtility.getLanguage();
            new ApiTaskAnaGtInstall(activity, GtSetting.advid, country, language).execute();
            GtSetting.canSendInstall = false;
        }
        // Drops the static reference so the finished task and its Activity are no longer held by
        // the class.
        ins = null;
    }
}
