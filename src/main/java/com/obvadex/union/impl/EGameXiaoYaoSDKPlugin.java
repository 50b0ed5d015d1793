/*
 * Bridges the generic SDK plugin base to XYSDK. Login initializes XYSDK on first use and then
 * shows its login view, and a successful XYSDK login is checked through tokenVerify on a
 * background thread before the user is published and a floating window is shown. Role and server
 * details reported by the game are kept in fields and copied into each payment request built from
 * the server pay data JSON. The floatWindowServiceCreated flag, set only after a verified login,
 * decides whether pause, resume and destroy touch the floating window and shut XYSDK down.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.link.AbsSdkPlugin;
import com.microvirt.xysdk.GameParamInfo;
import com.microvirt.xysdk.GameUserInfo;
import com.microvirt.xysdk.InitCallbackListener;
import com.microvirt.xysdk.LoginCallbackListener;
import com.microvirt.xysdk.PayCallbackListener;
import com.microvirt.xysdk.PaymentInfo;
import com.microvirt.xysdk.XYSDK;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class EGameXiaoYaoSDKPlugin extends AbsSdkPlugin {

    /**
     * Set only by a successful init callback; until then each login call starts a new init instead
     * of showing the login view.
     */
    private boolean isInited;

    /**
     * The role and server fields start empty and are read by pay, so a payment made before any
     * role report sends empty strings.
     */
    private String roleLevel = "";

    private String serverId = "";

    private String roleId = "";

    private String roleName = "";

    private String serverName = "";
    /**
     * Becomes true on the UI thread after a verified login, and false again in onDestroy.
     */
    private boolean floatWindowServiceCreated = false;

    public EGameXiaoYaoSDKPlugin(Context context) {
        super(context);
    }

    /**
     * Left empty; XYSDK is initialized lazily from login instead of at application start.
     */
    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void login(final Activity activity) {
        if (isInited) {
            XYSDK.showLoginView(activity);
        } else {
            // The init callback shows the login view itself, so the caller does not need to call
            // login again after a successful init.
            doSDKInit(activity);
        }
    }

    private void doSDKInit(final Activity activity) {
        // Expects a JSON object with appid and appkey; the appkey value goes into the secret
        // field.
        String sdkParams = getSDKParams();
        GameParamInfo gameParamInfo = new GameParamInfo();
        try {
            JSONObject jsonObject = new JSONObject(sdkParams);
            gameParamInfo.setAppid(jsonObject.getString("appid"));
            gameParamInfo.setAppsecret(jsonObject.getString("appkey"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XYSDK.initSDK(activity, gameParamInfo, new InitCallbackListener() {
            @Override
            public void onSDKInitFinished(int code, String result) {
                // Only code 200 counts as success; any other code leaves isInited false so the
                // next login retries the init.
                if (code == 200) {
                    Log.i("egsdk", "初始化成功");
                    isInited = true;
                    XYSDK.showLoginView(activity);
                } else {
                    Log.i("egsdk", "初始化失败: " + result);
                }
            }
        }, new LoginCallbackListener() {
            @Override
            public void onLogout(int code, String result) {
                // Any logout callback restarts the app, whatever its code.
                restartApp(mContext);
            }

            @Override
            public void onLogin(int code, GameUserInfo gameUserInfo) {
                if (200 == code && gameUserInfo != null) {
                    Log.i("egsdk", "登录失败：" + gameUserInfo.toString());
                    String username = gameUserInfo.getUsername();
                    String sign = gameUserInfo.getSign();
                    String timestamp = gameUserInfo.getTimestamp();
                    // Verification continues asynchronously, and the login result is reported from
                    // tokenCheck, not here.
                    tokenCheck(username, sign, timestamp);
                } else {
                    notifyLoginFailed("登录失败");
                }
            }
        });
    }

    private void tokenCheck(final String username, final String sign, final String timestamp) {
        // Runs the verification on a new thread and reports the outcome through notifyLoginSuccess
        // or notifyLoginFailed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The user id passed to tokenVerify is derived from the username by
                // createUniqueKey.
                String userid = createUniqueKey(username);
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("username", username);
                    params.put("signature", sign);
                    params.put("timestamp", timestamp);
                    // The activity is captured before verification so the float window is later
                    // created on that same activity.
                    final Activity activity = getCurrentActivity();
                    TokenVerifyResponse resp = tokenVerify(activity, userid, params);
                    if (resp != null) {
                        if (resp.isSuccess()) {
                            UserInfo ui = createUsdkUserInfo(resp);
                            // The user is stored before listeners are notified, so they can read
                            // it as the current user.
                            setCurrentUser(ui);
                            notifyLoginSuccess(ui);
                                // XYSDK window calls are posted to the UI thread; the flag is set
                                // there too, after the window exists.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        XYSDK.createFloatWindow(activity);
                                        XYSDK.showFloatWindow(activity);
                                        floatWindowServiceCreated = true;
                                    }
                                });
                        } else {
                            showMsg(resp.getRespMsg());
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                }
            }
        }).start();
    }

    @Override
    public void onEnterGame(RoleInfo gameInfo) {
        // An empty incoming value keeps the stored one, so partial updates don't erase earlier
        // data.
        this.roleLevel = TextUtils.isEmpty(gameInfo.getRoleLevel()) ? this.roleLevel : gameInfo.getRoleLevel();
        this.serverId = TextUtils.isEmpty(gameInfo.getServerId()) ? this.serverId : gameInfo.getServerId();
        this.roleId = TextUtils.isEmpty(gameInfo.getRoleId()) ? this.roleId : gameInfo.getRoleId();
        // roleName falls back to roleId when both the new and the stored names are empty; roleId
        // is assigned just above, so the new id is used, e.g. roleId "1001" with no name gives
        // roleName "1001".
        this.roleName = TextUtils.isEmpty(gameInfo.getRoleName()) ? (TextUtils.isEmpty(this.roleName) ? this.roleId : this.roleName) : gameInfo.getRoleName();
        // serverName follows the same rule, with serverId as the fallback.
        this.serverName = TextUtils.isEmpty(gameInfo.getServerName()) ? (TextUtils.isEmpty(this.serverName) ? this.serverId : this.serverName) : gameInfo.getServerName();
    }

    @Override
    public void onRoleInfoChange(RoleInfo gameInfo) {
        // Same merge rules as onEnterGame, including the roleId and serverId fallbacks.
        this.roleLevel = TextUtils.isEmpty(gameInfo.getRoleLevel()) ? this.roleLevel : gameInfo.getRoleLevel();
        this.serverId = TextUtils.isEmpty(gameInfo.getServerId()) ? this.serverId : gameInfo.getServerId();
        this.roleId = TextUtils.isEmpty(gameInfo.getRoleId()) ? this.roleId : gameInfo.getRoleId();
        this.roleName = TextUtils.isEmpty(gameInfo.getRoleName()) ? (TextUtils.isEmpty(this.roleName) ? this.roleId : this.roleName) : gameInfo.getRoleName();
        this.serverName = TextUtils.isEmpty(gameInfo.getServerName()) ? (TextUtils.isEmpty(this.serverName) ? this.serverId : this.serverName) : gameInfo.getServerName();
    }

    @Override
    public void pay(Activity activity, PayInfo payParams) {
        String serverPayData = payParams.getServerPayData();
        // Without server pay data the call returns without any pay callback.
        if (TextUtils.isEmpty(serverPayData)) return;

        try {
            // All six keys are required; a missing key or wrong type throws JSONException, which
            // the catch below reports as a pay failure.
            JSONObject payJson = new JSONObject(serverPayData);
            String productname = payJson.getString("productname");
            int amount = payJson.getInt("amount");
            String tradeno = payJson.getString("tradeno");
            String custominfo = payJson.getString("custominfo");
            String productbody = payJson.getString("productbody");
            int balance = payJson.getInt("balance");

            PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.setProductName(productname);
            paymentInfo.setAmount(amount);
            paymentInfo.setTradeno(tradeno);
            paymentInfo.setCustomInfo(custominfo);
            paymentInfo.setProductBody(productbody);
            paymentInfo.setBalance(balance);
            // Role and server fields come from the last onEnterGame or onRoleInfoChange.
            paymentInfo.setRoleId(roleId);
            paymentInfo.setServerId(serverId);
            paymentInfo.setServerName(serverName);
            paymentInfo.setRoleLevel(roleLevel);
            paymentInfo.setRoleName(roleName);
            paymentInfo.setVipLevel("1");
            XYSDK.showPayView(activity, paymentInfo, new PayCallbackListener() {
                @Override
                public void onPayFinished(int code) {
                    // 202 reports success and 203 failure; any other code sends no notification.
                    switch (code) {
                        case 202:
                            notifyPaySuccess();
                            break;
                        case 203:
                            notifyPayFailed("支付失败");
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            notifyPayFailed("支付失败.");
        }

    }

    @Override
    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener) {
        super.exit(activity, roleInfo, onExitListener);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // The float window calls run only after a verified login has created it.
        if (floatWindowServiceCreated) {
            XYSDK.hideFloatWindow(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (floatWindowServiceCreated) {
            XYSDK.showFloatWindow(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        if (floatWindowServiceCreated) {
            // exitSDK is also gated by the flag, so it runs only when a login completed; clearing
            // the flag keeps later lifecycle calls from touching the cancelled window.
            XYSDK.cancelFloatWindow(activity);
            XYSDK.exitSDK(activity);
            floatWindowServiceCreated = false;
        }
    }
}
