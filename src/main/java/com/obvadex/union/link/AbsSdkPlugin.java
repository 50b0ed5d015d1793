/*
 * Base class for each channel plugin. Subclasses implement login, the role updates and pay. They
 * call the protected helpers to verify a login with the union server, save the user and report to
 * the game's UnionListener. UnionApp creates one instance by reflection through the public
 * (Context) constructor, so subclasses must keep it. The lifecycle hooks are empty except
 * onResume, which records the current activity, and exit, which calls the listener. The nested
 * response classes wrap the server's JSON with opt getters, so a missing field reads as false, an
 * empty string or 0 instead of throwing.
 */
package com.obvadex.union.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.inner.PayHelper;
import com.obvadex.union.inner.UnionApp;
import com.obvadex.union.save.AccountStore;
import com.obvadex.union.task.PayRequestTask;
import com.obvadex.union.utils.ToastUtil;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * The base of a channel's SDK plugin, with what the channels share.
 */
public abstract class AbsSdkPlugin {

    /**
     * Holds the Application passed in by UnionApp.createPlugin, not an Activity.
     */
    protected Context mContext;

    public AbsSdkPlugin(Context context) {
        this.mContext = context;
    }

    public abstract void login(Activity activity);

    public abstract void onEnterGame(RoleInfo roleInfo);

    public abstract void onRoleInfoChange(RoleInfo roleInfo);

    public abstract void pay(Activity activity, PayInfo payInfo);

    /**
     * Called from UnionApp.init once both plugins exist; empty here.
     */
    public void onApplicationCreate(Application application) {
    }

    /** The base has no channel exit dialog. */
    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener) {
        onExitListener.onExit();
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
        // An override must keep this call; LoginTest checks after a resume that UnionApp holds
        // this activity.
        UnionApp.setCurrentActivity(activity);
    }

    public void onDestroy(Activity activity) {
    }

    public String getSDKParams() {
        return UnionApp.getSdkParams();
    }

    public String getPayInfoJson() {
        return "";
    }

    /** The channel's own pay data; null: the union server is asked. */
    public PayResponse requestPayData(PayInfo payInfo) {
        return null;
    }

    protected void restartApp(Context context) {
        // getLaunchIntentForPackage gives null when the package has no launcher activity, which is
        // why LoginTest registers one before a logout.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Clearing the task drops the old activities, so the game starts in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Ends the current process right after asking for the launch, so the game comes back up in
        // a new process.
        Process.killProcess(Process.myPid());
    }

    protected String createUniqueKey(String username) {
        // Example: a channel_name of c1 and username player1 give c1_player1.
        return UnionApp.getChannelName() + "_" + username;
    }

    protected Activity getCurrentActivity() {
        return UnionApp.getCurrentActivity();
    }

    /** null when the union server can't be reached. */
    protected TokenVerifyResponse tokenVerify(Activity activity, String userid, Hashtable<String, Object> params) {
        // Fills the caller's table in place, so these three keys overwrite any the caller set.
        // Hashtable rejects null, so a null userid or a missing channel_name throws here.
        params.put("userid", userid);
        params.put("channel", UnionApp.getChannelName());
        params.put("appcode", UnionApp.getAppCode());
        // Blocks on the network until the server answers or fails, so call it off the main thread.
        JSONObject json = PayRequestTask.post("/verify", params);
        // A server that answers with success false still yields a response, so callers must check
        // isSuccess as well as null.
        return json == null ? null : new TokenVerifyResponse(json);
    }

    protected UserInfo createUsdkUserInfo(TokenVerifyResponse resp) {
        return new UserInfo(resp.getUserId(), resp.getToken(), resp.getLoginType());
    }

    protected void setCurrentUser(UserInfo userInfo) {
        // AccountStore reads its context from UnionApp, so init must have run.
        AccountStore.getInstance().setUser(userInfo);
    }

    protected void notifyLoginSuccess(UserInfo userInfo) {
        // Calls the game's listener directly on the calling thread.
        UnionApp.getListener().onLoginSuccess(userInfo);
    }

    protected void notifyLoginFailed(String msg) {
        UnionApp.getListener().onLoginFailed(msg);
    }

    protected void notifyPaySuccess() {
        // The order id comes from PayHelper's current order, not from an argument, so the callback
        // reports whichever order PayHelper holds.
        UnionApp.getListener().onPaySuccess(PayHelper.getInstance().getOrderId());
    }

    protected void notifyPayFailed(String msg) {
        UnionApp.getListener().onPayFailed(PayHelper.getInstance().getOrderId(), msg);
    }

    protected void runOnUiThread(Runnable runnable) {
        // Posts to the main looper, so the runnable runs later even when this is called on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    protected void showMsg(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Its constructor is public, so a plugin can build one from its own JSON in requestPayData.
     */
    public static class PayResponse {

        private final JSONObject json;

        public PayResponse(JSONObject json) {
            this.json = json;
        }

        public boolean isSuccess() {
            return json.optBoolean("success");
        }

        public String getRespMsg() {
            return json.optString("msg");
        }

        public String getPayData() {
            return json.optString("payData");
        }

        public String getOrderId() {
            return json.optString("orderId");
        }

        public String getExt() {
            return json.optString("ext");
        }

        public String getFlagMsg() {
            return json.optString("flagMsg");
        }
    }

    public static class TokenVerifyResponse {

        private final JSONObject json;

        /**
         * Package-private, so outside code gets one only through tokenVerify.
         */
        TokenVerifyResponse(JSONObject json) {
            this.json = json;
        }

        public boolean isSuccess() {
            return json.optBoolean("success");
        }

        public String getRespMsg() {
            return json.optString("msg");
        }

        public String getUserId() {
            return json.optString("userId");
        }

        public String getToken() {
            return json.optString("token");
        }

        public int getLoginType() {
            // Reads 0 when loginType is missing or is not a number.
            return json.optInt("loginType");
        }
    }
}
