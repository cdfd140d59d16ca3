/*
 * Stand-in for Facebook's AccessToken: a login's token, the account's user id and name, and the
 * current token (set by a successful login, cleared by LoginManager.logOut()).
 */
package com.facebook;

public class AccessToken {
    private static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final String name;
    private final long expiresAtMillis;

    public AccessToken(String token, String userId, String name) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        // Always expires sixty days after creation, whereas the real constructor takes an expiry.
        this.expiresAtMillis = System.currentTimeMillis() + LIFETIME_MILLIS;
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

    /** The account's name, which GraphRequest's "me" request answers with. */
    String getName() {
        return name;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
