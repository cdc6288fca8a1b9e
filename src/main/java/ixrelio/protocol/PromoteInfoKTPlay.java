package ixrelio.protocol;

import org.json.JSONObject;

/**
 * The KTPlay section is parsed into PromoteInfoDetail, but no field of it is read.
 */
public class PromoteInfoKTPlay {
    PromoteInfoKTPlay(JSONObject obj) {
    }
}
