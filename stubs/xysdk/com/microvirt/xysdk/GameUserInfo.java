// Stand-in for the XiaoYao channel SDK (not on any registry): the player that the login view signed in.
package com.microvirt.xysdk;

public class GameUserInfo {

    private final String username;
    private final String sign;
    private final String timestamp;

    public GameUserInfo(String username, String sign, String timestamp) {
        this.username = username;
        this.sign = sign;
        this.timestamp = timestamp;
    }

    public String getUsername() {
        return username;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
