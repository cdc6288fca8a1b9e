/*
 * Facebook settings; enableAnalytic is the text "false" or "true". A missing section keeps the
 * defaults.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoFacebook {
    public String enableAnalytic = "false";
    public String AppID = "";
    public String FansID = "";

    PromoteInfoFacebook(JSONObject obj) {
        if(obj == null)
            return;
        enableAnalytic = obj.optString("enableAnalytic", "false");
        AppID = obj.optString("AppID", "");
        FansID = obj.optString("FansID", "");
    }
}
