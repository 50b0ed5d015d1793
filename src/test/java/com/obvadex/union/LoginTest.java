/*
 * Checks the channel login through XYSDK, whose static fields the tests set and read, against the
 * in-process union server. A verified login must reach the game and show the float window. A
 * refused SDK init must open no login view. Errors from the channel or the server must become
 * loginFailed events. The float window must follow pause, resume and destroy, and a channel logout
 * must restart the app.
 */
package com.obvadex.union;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.microvirt.xysdk.GameUserInfo;
import com.microvirt.xysdk.XYSDK;
import com.obvadex.union.inner.UnionApp;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.save.AccountStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

public class LoginTest extends UnionTestBase {

    /**
     * Shared login step: it resumes so the plugin has an activity, logs in and waits for the
     * event. The test server joins appcode and userid with an underscore, so here appcode is 10001
     * and userid is xiaoyao_player1.
     */
    private void login() throws Exception {
        XYSDK.floatShown = false;
        UnionApp.getSdkPlugin().onResume(activity);
        UnionApp.getSdkPlugin().login(activity);
        assertEquals("loginSuccess 10001_xiaoyao_player1", nextEvent());
        // The float window appears asynchronously, so the test waits for it instead of checking at
        // once.
        await(() -> XYSDK.floatShown);
        assertTrue(XYSDK.floatShown);
    }

    @Test
    public void verifiedLoginReachesTheGameAndShowsTheFloatWindow() throws Exception {
        login();
        // 1 is the loginType the test server sends, saved by AccountStore.
        assertEquals(1, AccountStore.getInstance().getLoginType());
    }

    @Test
    public void refusedInitOpensNoLoginViewAndTheNextLoginTriesAgain() throws Exception {
        XYSDK.loginListener = null;
        // Params with no appid or appkey make the plugin skip the login view, so no listener gets
        // registered.
        setting("sdk_params", "{}");
        UnionApp.getSdkPlugin().login(activity);
        assertNull(XYSDK.loginListener);
        // The plugin reads sdk_params on each login, which is why a changed setting lets the retry
        // succeed.
        setting("sdk_params", "{\"appid\":\"a\",\"appkey\":\"k\"}");
        login();
    }

    @Test
    public void channelAndServerErrorsReachTheGame() throws Exception {
        login();
        // A non-200 code from the channel gives the plain failure message without asking the
        // server.
        XYSDK.loginListener.onLogin(500, null);
        assertEquals("loginFailed 登录失败", nextEvent());
        // An empty signature makes the test server refuse the verify; the plugin both reports and
        // toasts the server's msg.
        XYSDK.loginListener.onLogin(200, new GameUserInfo("player1", "", "1"));
        assertEquals("loginFailed 登录验证失败", nextEvent());
        assertEquals("登录验证失败", latestToast());
        // With the server stopped, tokenVerify returns null, which the plugin reports with a
        // message ending in a period.
        server.stop(0);
        XYSDK.loginListener.onLogin(200, new GameUserInfo("player1", "sign", "1"));
        assertEquals("loginFailed 登录失败.", nextEvent());
    }

    @Test
    public void floatWindowFollowsTheLifecycleOnlyAfterLogin() throws Exception {
        AbsSdkPlugin plugin = UnionApp.getSdkPlugin();
        int exits = XYSDK.exits;
        // Before any login, pause and destroy must leave the float window and the exit count
        // alone, even though the flags say the window exists.
        XYSDK.floatCreated = XYSDK.floatShown = true;
        plugin.onPause(activity);
        plugin.onDestroy(activity);
        assertTrue(XYSDK.floatShown);
        assertEquals(exits, XYSDK.exits);

        login();
        plugin.onPause(activity);
        assertFalse(XYSDK.floatShown);
        plugin.onResume(activity);
        assertTrue(XYSDK.floatShown);
        assertSame(activity, UnionApp.getCurrentActivity());
        plugin.onDestroy(activity);
        // A second destroy must not call exit again: the count rises by one only.
        plugin.onDestroy(activity);
        assertFalse(XYSDK.floatCreated);
        assertEquals(exits + 1, XYSDK.exits);
    }

    @Test
    public void channelLogoutRestartsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName game = new ComponentName(app, "Game");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without a launcher activity, getLaunchIntentForPackage would give null, so the test
        // registers one for restartApp to find.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        login();
        XYSDK.loginListener.onLogout(200, "logout");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(game, started.getComponent());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, started.getFlags() & flags);
        // Robolectric records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
