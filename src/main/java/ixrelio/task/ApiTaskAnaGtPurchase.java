/*
 * Reports a purchase amount to the purchase analytics endpoint. The server ID and user come from
 * UserInfo, and the body uses the signature scheme shared with the other analytics reports. Unlike
 * the login and event reports, it sends no language fields and encodes nothing, so money is sent
 * exactly as the caller gave it. The reply is only logged.
 */
package ixrelio.task;

import ixrelio.common.Channel;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;

public class ApiTaskAnaGtPurchase extends ApiTask {
    private String money;

    public ApiTaskAnaGtPurchase(String money) {
        this.money = money;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_ANALYTIC_PURCHASE);
    }

    @Override
    protected String getPostData() {
        GtLog.i("Gtv3", "ApiTaskAnaGtPurchase getPostData");
        // The server ID is taken as a ready-made string from UserInfo rather than formatted here
        // from an int.
        String sid = UserInfo.getServerIdStr();
        String uid = UserInfo.getUserId();
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        String channel = (GtSetting.getChannel()== Channel.GOOGLE_PLAY) ? "google" : "third";
        String time = "" + System.currentTimeMillis() / 1000;
        String version = "7";
        // The hash input is game code, user ID, "0", time and "7". For example, "g1", "42" and
        // "1000" give "g142010007".
        String hash = MD5.crypt("" + gamecode + uid + "0" + time + "7");
        String advid = GtSetting.advid;

        return "" +
                "money=" + money +
                "&sid=" + sid +
                "&uid=" + uid +
                "&gamecode=" + gamecode +
                "&ostype=" + "0" +
                "&channel=" + channel +
                "&time=" + time +
                "&version=" + version +
                "&hash=" + hash +
                "&advid=" + advid +
                "&af=" + GtSetting.AfUid +
                "";
    }

    @Override
    protected void onResponse(String result) {
        GtLog.d("Gtv3", "ApiTaskAnaGtPurchase onResponse: " + result);
    }
}
