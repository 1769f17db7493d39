package com.facebook;

import java.util.Set;

/**
 * Stand-in for the Facebook SDK's AccessToken: the token of the local stand-in account that the
 * stand-in LoginManager signs in, with the permissions granted to it.
 */
public final class AccessToken {
    private static AccessToken current;

    final String token;
    final String userId;
    final String userName;
    final Set<String> permissions;

    public AccessToken(String token, String userId, String userName, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Kept in memory only; the SDK also persists it.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
