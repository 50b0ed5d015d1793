/*
 * Runs one payment order request at a time. startPay validates input, stores the activity and
 * PayInfo, then either posts straight to the main-thread handler or asks a worker HandlerThread to
 * fetch pay data. The worker first asks the SDK plugin, falls back to PayRequestTask, and sends
 * messages back to the main thread to show and dismiss a progress dialog and to report success or
 * failure. On success the server data is copied into PayInfo and AppUtils.startPayment takes over;
 * both result cases clear the requesting flag and the stored activity.
 */
package com.obvadex.union.inner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obvadex.union.api.PayInfo;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.save.AccountStore;
import com.obvadex.union.task.PayRequestTask;
import com.obvadex.union.utils.AppUtils;
import com.obvadex.union.utils.LogUtil;
import com.obvadex.union.utils.R;
import com.obvadex.union.utils.ToastUtil;

public class PayHelper {

    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * Blocks a second startPay while one is pending; set only on the worker path and cleared by
     * the main-thread result cases 17 and 18.
     */
    private boolean requesting;
    private PayInfo payInfo;

    /**
     * Created lazily under getInstance's lock and never reset.
     */
    private static PayHelper instance;

    /**
     * Field initializers run before this body even though payThread is declared below, so the
     * thread exists when it is started here; its looper then drives the work handler.
     */
    private PayHelper() {
        payThread.start();
        workHandler = new PayTaskHandler(payThread.getLooper());
    }

    private class PayTaskHandler extends Handler {

        PayTaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 32 is the only work this handler does, and only when a PayInfo is stored.
            if (msg.what == 32 && payInfo != null) {

                // 16 and 19 show and dismiss the dialog around the blocking fetch, which runs on
                // this worker thread, not the main thread.
                uiHandler.sendEmptyMessage(16);
                AbsSdkPlugin.PayResponse response = fetchPayResponse();
                uiHandler.sendEmptyMessage(19);
                Message mainMsg;
                // A null or unsuccessful response goes to 18, which uses a generic error text when
                // the response carries no message.
                if (response != null && response.isSuccess()) {
                    mainMsg = uiHandler.obtainMessage(17, response);
                } else {
                    mainMsg = uiHandler.obtainMessage(18, response);
                }
                mainMsg.sendToTarget();
            }
        }
    }

    public static synchronized PayHelper getInstance() {
        if (instance == null) {
            instance = new PayHelper();
        }
        return instance;
    }

    private HandlerThread payThread = new HandlerThread("PayHelper:" + getClass().getSimpleName());

    private PayTaskHandler workHandler;

    /**
     * Prefers the plugin's own pay request and returns it only when it succeeds; otherwise the
     * plugin's pay info JSON, or an empty string when there is no plugin, is sent with the order
     * fields to PayRequestTask.
     */
    private AbsSdkPlugin.PayResponse fetchPayResponse() {
        AbsSdkPlugin absSdkPlugin = UnionApp.getSdkPlugin();
        String channelPayInfoJson = "";
        if (absSdkPlugin != null) {
            channelPayInfoJson = absSdkPlugin.getPayInfoJson();
            AbsSdkPlugin.PayResponse response = absSdkPlugin.requestPayData(payInfo);
            if (response != null && response.isSuccess()) {
                return response;
            }
        }

        String channelName = UnionApp.getChannelName();
        long appCode = UnionApp.getAppCode();
        int price = payInfo.getPrice();
        String priceDesc = payInfo.getPriceUnitDesc();
        String orderId = payInfo.getOrderId();
        String serverId = payInfo.getServerId();
        String roleId = payInfo.getRoleId();
        String roleName = payInfo.getRoleName();
        String ext1 = payInfo.getExt1();
        String ext2 = payInfo.getExt2();
        String serverName = payInfo.getServerName();
        Context ctx = UnionApp.getContext();
        int loginType = AccountStore.getInstance().getLoginType();
        // Install checks are sent as 1 or 0, e.g. the first app installed and the second not gives
        // 1 and 0.
        boolean alipayInstalled = AppUtils.isAppInstalled(ctx, "com.eg.android.AlipayGphone");
        boolean wechatInstalled = AppUtils.isAppInstalled(ctx, "com.tencent.mm");
        boolean hasHotfix = AppUtils.hasHotfix();

        return new PayRequestTask().request(channelName, appCode, price, priceDesc, orderId, serverId, roleId, roleName, serverName, ext1, ext2,
                channelPayInfoJson, loginType, alipayInstalled ? 1 : 0, wechatInstalled ? 1 : 0, hasHotfix ? 1 : 0);
    }

    /**
     * Each failed check shows a toast and returns without any callback.
     */
    public synchronized void startPay(Activity hostActivity, PayInfo payParams) {

        if (hostActivity == null) {
            ToastUtil.show("activity is null.");
            return;
        }

        if (payParams == null) {
            ToastUtil.show("payInfo is null.");
            return;
        }

        if (TextUtils.isEmpty(payParams.getOrderId())) {
            ToastUtil.show(hostActivity.getString(R.string.eg_order_id_empty));
            return;
        }

        if(requesting) {
            ToastUtil.show(hostActivity.getString(R.string.eg_requesting_pay));
            return;
        }

        LogUtil.log("--payInfo=" + payParams.toString());

        // These fields are read later by the worker thread and the main-thread handler.
        this.activity = hostActivity;
        this.payInfo = payParams;
        UnionApp.setCurrentActivity(this.activity);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(this.activity.getString(R.string.eg_requesting_pay));

        // older versions pass the price in yuan; convert to cents
        if (UnionApp.getSdkVersionCode(UnionApp.getContext()) < 111) {
            // The PayInfo is changed in place, e.g. 6 becomes 600, and it is the same object
            // stored in payInfo above.
            int price = payParams.getPrice();
            payParams.setPrice(price * 100);
        }

        // When this returns true, no dialog is shown and neither the plugin nor the server is
        // asked.
        if (AppUtils.skipsPayRequest(UnionApp.getSdkPlugin())) {
            // This path posts the order id as a String to case 17 and does not set the requesting
            // flag.
            uiHandler.obtainMessage(17, this.payInfo.getOrderId()).sendToTarget();
        } else {
            requesting = true;
            workHandler.sendEmptyMessage(32);
        }
    }

    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    // The dialog is created anew in each startPay, since dismissing also drops the
                    // reference.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;

                case 19:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    break;

                case 17:
                    // Success needs the stored activity and PayInfo plus a payload of either type;
                    // anything else falls through to the error toast below.
                    if (activity != null && payInfo != null && msg.obj != null) {
                        if ((msg.obj instanceof AbsSdkPlugin.PayResponse) || (msg.obj instanceof String)) {
                            if(msg.obj instanceof AbsSdkPlugin.PayResponse) {
                                AbsSdkPlugin.PayResponse response = (AbsSdkPlugin.PayResponse) msg.obj;
                                payInfo.setServerPayData(response.getPayData());
                                payInfo.setServerOrderId(response.getOrderId());
                                payInfo.setServerExt(response.getExt());
                                payInfo.setFlagMsg(response.getFlagMsg());
                                LogUtil.log("--serverPayData=" + payInfo.getServerPayData());
                            } else {
                                String pdata = (String) msg.obj;
                                payInfo.setServerPayData(pdata);
                                LogUtil.log("--eg_serverPayData=" + payInfo.getServerPayData());
                            }
                            AppUtils.startPayment(activity, payInfo);
                            // The break sits inside the checks so that a valid payload skips the
                            // error path that follows.
                            activity = null;
                            requesting = false;
                            break;
                        }
                    }
                    ToastUtil.show(UnionApp.getContext().getString(R.string.eg_request_pay_response_err) + "(internal error)");
                    activity = null;
                    requesting = false;
                    break;

                case 18: {
                    String err = UnionApp.getContext().getString(R.string.eg_request_pay_response_err);
                    // The response may be null here when the fetch returned nothing, and the
                    // instanceof check also covers that case.
                    if (msg.obj instanceof AbsSdkPlugin.PayResponse) {
                        AbsSdkPlugin.PayResponse response = (AbsSdkPlugin.PayResponse) msg.obj;
                        if (!TextUtils.isEmpty(response.getRespMsg())) {
                            err = response.getRespMsg();
                        }
                    }
                    ToastUtil.show(err);
                    activity = null;
                    requesting = false;
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns the last started order's id, or an empty string before any startPay.
     */
    public synchronized String getOrderId() {
        if (payInfo != null) {
            return payInfo.getOrderId();
        }
        return "";
    }
}
