/*
 * Google AdWords tracking id and per-event strings. A missing section keeps enable "false" and the
 * other fields empty.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoGoogleAdWords {
    public String enable = "false";
    public String trackingID = "";
    public String Install = "";
    public String First = "";
    public String New = "";
    public String InApp = "";

    PromoteInfoGoogleAdWords(JSONObject obj) {
        if(obj == null)
            return;
        enable = obj.optString("enable", "false");
        trackingID = obj.optString("trackingID", "");
        Install = obj.optString("Install", "");
        First = obj.optString("First", "");
        New = obj.optString("New", "");
        InApp = obj.optString("InApp", "");
    }
}
