/*
 * Google Analytics text flag and tracking code; defaults are kept if the section is missing.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoGoogleAnalytics {
    public String enable = "false";
    public String TrackingCode = "";

    PromoteInfoGoogleAnalytics(JSONObject obj) {
        if(obj == null)
            return;
        enable = obj.optString("enable", "false");
        TrackingCode = obj.optString("TrackingCode", "");
    }
}
