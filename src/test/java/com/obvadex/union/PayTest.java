/*
 * Checks payments started through PayHelper against the in-process union server and XYSDK, which
 * records the last payment and succeeds only after payNext. The cases cover a paid order, an
 * unpaid order on an older SDK with role fallbacks, argument checks, a second call while one is
 * pending, a server that refuses or is gone, and skipping the server request.
 */
package com.obvadex.union;

import static org.junit.Assert.*;

import com.microvirt.xysdk.XYSDK;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.inner.PayHelper;
import com.obvadex.union.inner.UnionApp;

import org.junit.Test;

public class PayTest extends UnionTestBase {

    /**
     * Starts a payment and returns the PayInfo so that a test can start it again.
     */
    private PayInfo pay(String orderId, int price) {
        PayInfo payInfo = new PayInfo();
        payInfo.setOrderId(orderId);
        payInfo.setPrice(price);
        PayHelper.getInstance().startPay(activity, payInfo);
        return payInfo;
    }

    private void assertToast(String text) throws Exception {
        // The toast follows a background request, so poll until it matches.
        await(() -> text.equals(latestToast()));
        assertEquals(text, latestToast());
    }

    private static RoleInfo role(String roleId, String roleName, String serverId, String serverName) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        return roleInfo;
    }

    @Test
    public void paidOrderReachesTheGame() throws Exception {
        UnionApp.getSdkPlugin().onEnterGame(role("r1", "Hero", "7", "Dawn"));
        // Makes the next payment succeed; the tests without this call end in payFailed.
        XYSDK.payNext();
        pay("o1", 600);
        assertEquals("paySuccess o1", nextEvent());
        assertEquals(600, XYSDK.lastPayment.amount);
        // tradeno is the server's order id, U plus the game's id, while the event still carries
        // o1.
        assertEquals("Uo1", XYSDK.lastPayment.tradeno);
        assertEquals("Hero", XYSDK.lastPayment.roleName);
        assertEquals("Dawn", XYSDK.lastPayment.serverName);
    }

    @Test
    public void unpaidOrderOfAnOldSdkWithRoleFallbacks() throws Exception {
        // With sdk_version_code 110, a price of 6 reaches XYSDK as amount 600, a factor of 100.
        setting("sdk_version_code", "110");
        UnionApp.getSdkPlugin().onEnterGame(role("r9", "", "3", ""));
        // Empty values in a later change keep the earlier role, so roleName falls back to r9 and
        // serverName to 3.
        UnionApp.getSdkPlugin().onRoleInfoChange(role("", "", "", ""));
        PayHelper.getInstance().startPay(activity, pay("o2", 6));
        assertEquals("payFailed o2 支付失败", nextEvent());
        assertEquals(600, XYSDK.lastPayment.amount);
        assertEquals("r9", XYSDK.lastPayment.roleName);
        assertEquals("3", XYSDK.lastPayment.serverName);
    }

    @Test
    public void invalidOrSecondCallsShowToasts() throws Exception {
        PayHelper.getInstance().startPay(null, new PayInfo());
        assertEquals("activity is null.", latestToast());
        PayHelper.getInstance().startPay(activity, null);
        assertEquals("payInfo is null.", latestToast());
        // An empty order id is refused locally, before any request.
        pay("", 1);
        assertEquals("订单号不能为空", latestToast());
        pay("o5", 1);
        // A second start while o5 is pending is refused with a toast, and only o5 gets an event.
        pay("o6", 1);
        assertEquals("正在请求支付…", latestToast());
        assertEquals("payFailed o5 支付失败", nextEvent());
    }

    @Test
    public void refusedOrUnreachableServerShowsAToast() throws Exception {
        // A blank id passes the local check, but the server trims it to empty and refuses it.
        pay(" ", 1);
        assertToast("订单号缺失");
        // With the server stopped, post returns null, which shows a different toast.
        server.stop(0);
        pay("o4", 1);
        assertToast("请求支付失败");
    }

    @Test
    public void skippedPayRequestHandsOnTheOrderIdAsPayData() throws Exception {
        setting("sdk_params", "{\"skip_pay_request\":true}");
        // With skip_pay_request set, the id {} itself becomes the pay data; the event carries the
        // failure message that ends in a period.
        pay("{}", 1);
        assertEquals("payFailed {} 支付失败.", nextEvent());
    }
}
