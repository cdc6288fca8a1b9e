package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoTwitter {
    public String enable = "false";

    /**
     * A null section keeps enable "false". ShareWrapper reads it case-insensitively.
     */
    PromoteInfoTwitter(JSONObject obj) {
        if(obj == null)
            return;
        enable = obj.optString("enable", "false");
    }
}
