/*
 * GameAnalytics flag and keys; a missing section or key keeps "false" or empty defaults.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoGameAnalytics {
    public String enable = "false";
    public String GameKey = "";
    public String SecretKey = "";

    PromoteInfoGameAnalytics(JSONObject obj) {
        if(obj == null)
            return;
        enable = obj.optString("enable", "false");
        GameKey = obj.optString("GameKey", "");
        SecretKey = obj.optString("SecretKey", "");
    }
}
