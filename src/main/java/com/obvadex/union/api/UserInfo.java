/*
 * Immutable login result built from the server's verify answer and handed to onLoginSuccess;
 * AccountStore saves all three fields.
 */
package com.obvadex.union.api;

public class UserInfo {

    private final String userId;
    private final String token;
    /**
     * 0 when the verify answer lacks it, because TokenVerifyResponse reads it with optInt.
     */
    private final int loginType;

    public UserInfo(String userId, String token, int loginType) {
        this.userId = userId;
        this.token = token;
        this.loginType = loginType;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public int getLoginType() {
        return loginType;
    }
}
