package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoDrariNor {
    public String enable = "false";

    /**
     * A null section keeps enable "false".
     */
    PromoteInfoDrariNor(JSONObject obj) {
        if(obj == null)
            return;
        enable = obj.optString("enable", "false");
    }
}
