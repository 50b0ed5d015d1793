// Stand-in for the XiaoYao channel SDK (a sign-in and billing service, not on any registry). The pay
// view answers unpaid (203) unless a test's own call to payNext() pays.
package com.microvirt.xysdk;

import android.app.Activity;
import android.text.TextUtils;

public class XYSDK {

    private static final String PLAYER = "player1";

    public static LoginCallbackListener loginListener;
    public static PaymentInfo lastPayment;
    public static boolean floatCreated, floatShown;
    public static int exits;
    private static GameParamInfo game;
    private static boolean paysNext;

    public static void initSDK(Activity activity, GameParamInfo info, InitCallbackListener initListener,
                               LoginCallbackListener listener) {
        if (TextUtils.isEmpty(info.appid) || TextUtils.isEmpty(info.appsecret)) {
            initListener.onSDKInitFinished(201, "no appid or appsecret");
            return;
        }
        game = info;
        loginListener = listener;
        initListener.onSDKInitFinished(200, "ok");
    }

    public static void showLoginView(Activity activity) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = Integer.toHexString((PLAYER + timestamp + game.appsecret).hashCode());
        loginListener.onLogin(200, new GameUserInfo(PLAYER, sign, timestamp));
    }

    public static void createFloatWindow(Activity activity) {
        floatCreated = true;
    }

    public static void showFloatWindow(Activity activity) {
        floatShown = floatCreated;
    }

    public static void hideFloatWindow(Activity activity) {
        floatShown = false;
    }

    public static void cancelFloatWindow(Activity activity) {
        floatCreated = floatShown = false;
    }

    public static void exitSDK(Activity activity) {
        exits++;
        game = null;
    }

    public static void payNext() {
        paysNext = true;
    }

    public static void showPayView(Activity activity, PaymentInfo paymentInfo, PayCallbackListener listener) {
        lastPayment = paymentInfo;
        int code = paysNext ? 202 : 203;
        paysNext = false;
        listener.onPayFinished(code);
    }
}
