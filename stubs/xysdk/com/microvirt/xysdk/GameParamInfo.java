// Stand-in for the XiaoYao channel SDK (not on any registry): the game's channel keys.
package com.microvirt.xysdk;

public class GameParamInfo {

    String appid;
    String appsecret;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }
}
