/*
 * Walks through the game's side of the union API once, in order: splash, resume, login, entering a
 * role, one payment, pause, exit and destroy. It waits for each asynchronous callback with
 * nextEvent but asserts nothing, printing the events instead.
 */
package com.obvadex.union;

import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.inner.PayHelper;
import com.obvadex.union.inner.UnionApp;
import com.obvadex.union.link.AbsSdkPlugin;

import org.junit.Test;

/** The game's part, after UnionTestBase started the union server stand-in and UnionApp. */
public class Example extends UnionTestBase {

    @Test
    public void run() throws Exception {
        AbsSdkPlugin plugin = UnionApp.getSdkPlugin();
        UnionApp.getSplashPlugin().showSplash(activity, () -> System.out.println("splash: done"));
        // Resumes before login so that the plugin has a current activity.
        plugin.onResume(activity);
        plugin.login(activity);
        nextEvent();
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setServerId("7");
        plugin.onEnterGame(role);
        PayInfo payInfo = new PayInfo();
        payInfo.setOrderId("order-1");
        payInfo.setPrice(600);
        // Goes through PayHelper, the same entry the pay tests use, rather than calling the
        // plugin's pay directly.
        PayHelper.getInstance().startPay(activity, payInfo);
        nextEvent();
        plugin.onPause(activity);
        plugin.exit(activity, role, () -> System.out.println("exit: done"));
        plugin.onDestroy(activity);
    }
}
