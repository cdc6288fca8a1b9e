/*
 * Share settings for app package name and Apple id; empty when absent.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoShare {
    public String AppPackageName = "";
    public String AppleID = "";

    PromoteInfoShare(JSONObject obj) {
        if(obj == null)
            return;
        AppPackageName = obj.optString("AppPackageName", "");
        AppleID = obj.optString("AppleID", "");
    }
}
