package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoAppsFly {
    public String enable = "false";
    public String DevKey = "";

    /**
     * A null section keeps enable "false" and an empty dev key.
     */
    PromoteInfoAppsFly(JSONObject obj) {
        if(obj == null)
            return;
        enable = obj.optString("enable", "false");
        DevKey = obj.optString("DevKey", "");
    }
}
