package com.obvadex.union.api;

/**
 * The game's callbacks, handed to UnionApp.init.
 */
public interface UnionListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);

    void onPaySuccess(String orderId);

    void onPayFailed(String orderId, String msg);
}
