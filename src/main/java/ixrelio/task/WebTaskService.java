/*
 * Sends a signed service request for the server given to the constructor. Construction itself
 * stores the server id in UserInfo, and getParams reads it back. getParams joins the game code,
 * server id, user id, IP, millisecond time and a configured key, hashes them with MD5, and sends
 * every field except the key; the response is ignored.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;

import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;

public class WebTaskService extends WebViewTask {

    public WebTaskService(Activity activity, int serverId) {
        super(activity, "post");
        // The id is stored globally at construction, before execute, so getParams reads it back as
        // a string from UserInfo.
        UserInfo.setServerId(serverId);
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_SERVICE);
    }

    @Override
    protected String getParams() {
        GtLog.i("Gtv3" , "WebTaskService getParams");
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        String serverId = UserInfo.getServerIdStr();
        String userId = UserInfo.getUserId();
        String ip = AndroidUtility.getIPAddress(true);
        String time = System.currentTimeMillis()+"";
        String key = GtSetting.get(Opt.MD5_KEY);

        // The fields are joined with no separators in this fixed order. The key goes into the hash
        // but not into the query string.
        String hashStr = gamecode + serverId + userId + ip + time + key ;
        String hash = MD5.crypt(hashStr);

        return "gamecode="+gamecode
                +"&uid="+userId
                +"&sid="+serverId
                +"&ip="+ip
                +"&time="+time
                +"&hash="+hash
                +"&version="+"7"
                +"&platform="+"Android";
    }

    @Override
    public void onResponse(Bundle param) {

    }
}
