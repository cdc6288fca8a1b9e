package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoBanner {
    public String enable = "false";

    /**
     * A null section keeps enable "false", so no banner is fetched.
     */
    PromoteInfoBanner(JSONObject obj) {
        if(obj == null)
            return;
        enable = obj.optString("enable", "false");
    }
}
