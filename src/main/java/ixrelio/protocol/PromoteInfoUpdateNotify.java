package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoUpdateNotify {
    public int Version = 0;
    public String ApkURL = "";

    /**
     * Version is the newest package version (compared with gt.packageVersion); ApkURL is the
     * download page of the official channel. A null section keeps 0 and an empty URL, so no
     * update is reported.
     */
    PromoteInfoUpdateNotify(JSONObject obj) {
        if(obj == null)
            return;
        Version = obj.optInt("Version", 0);
        ApkURL = obj.optString("ApkURL", "");
    }
}
