// Stand-in for the XiaoYao channel SDK (not on any registry).
package com.microvirt.xysdk;

public interface LoginCallbackListener {
    void onLogout(int code, String result);

    void onLogin(int code, GameUserInfo gameUserInfo);
}
