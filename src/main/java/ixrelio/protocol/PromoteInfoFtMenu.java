package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoFtMenu {
    public String enable = "false";

    /**
     * Read from the FloatingMenu section. A null section keeps enable "false".
     */
    PromoteInfoFtMenu(JSONObject obj) {
        if(obj == null)
            return;
        enable = obj.optString("enable", "false");
    }
}
