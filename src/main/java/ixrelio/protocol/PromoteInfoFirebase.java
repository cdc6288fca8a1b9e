package ixrelio.protocol;

import org.json.JSONObject;

/**
 * A Firebase on/off text flag. Without a section, enable stays null.
 */
public class PromoteInfoFirebase {
    public String enable;

    PromoteInfoFirebase(JSONObject obj) {
        if(obj == null)
            return;
        enable = obj.optString("enable", "false");
    }
}
