/*
 * Stand-in for the Facebook SDK's AccessToken (com.facebook): the token the stand-in sign-in gives
 * a local user (LoginManager), and the current one.
 */
package com.facebook;

import java.util.Collection;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Collection<String> permissions;

    public AccessToken(String token, String applicationId, String userId, Collection<String> permissions) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "AccessToken{app " + applicationId + ", user " + userId + ", permissions " + permissions + "}";
    }
}
