/*
 * Keeps the current user's server id, user id, role id, email and share message in static fields,
 * so one copy is shared by the whole process through plain static getters and setters. Before any
 * setter runs, reads return 0 (or "0" from getServerIdStr), "0", "None" and empty strings; setters
 * store whatever they get, null included, with no checks.
 */
package ixrelio.common;

public class UserInfo {
    private static int serverId;
    private static String userId = "0";
    private static String roleId = "None";
    private static String userEmail = "";
    private static String shareMsg = "";


    public static String getServerIdStr() {
        return Integer.toString(serverId);
    }

    public static int getServerId() {
        return serverId;
    }

    public static void setServerId(int serverId) {
        GtLog.i("Gtv3", "set ServerId");
        UserInfo.serverId = serverId;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        UserInfo.userId = userId;
    }

    public static String getRoleId() {
        return roleId;
    }

    public static void setRoleId(String roleId) {
        UserInfo.roleId = roleId;
    }

    public static String getUserEmail() {
        return userEmail;
    }

    public static void setUserEmail(String userEmail) {
        UserInfo.userEmail = userEmail;
    }

    public static String getShareMsg() {
        return shareMsg;
    }

    public static void setShareMsg(String shareMsg) {
        UserInfo.shareMsg = shareMsg;
    }
}
