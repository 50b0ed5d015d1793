/*
 * Checks that init builds the plugins named in the test properties, and that these plugins' splash
 * and exit calls run the game's callback at once.
 */
package com.obvadex.union;

import static org.junit.Assert.*;

import com.obvadex.union.impl.EGameXiaoYaoSDKPlugin;
import com.obvadex.union.impl.EGameXiaoYaoSplashPlugin;
import com.obvadex.union.inner.UnionApp;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class UnionAppTest extends UnionTestBase {

    @Test
    public void startCreatesThePluginsNamedInTheSettings() {
        assertTrue(UnionApp.getSdkPlugin() instanceof EGameXiaoYaoSDKPlugin);
        assertTrue(UnionApp.getSplashPlugin() instanceof EGameXiaoYaoSplashPlugin);
    }

    @Test
    public void splashGoesStraightOn() {
        AtomicBoolean next = new AtomicBoolean();
        UnionApp.getSplashPlugin().showSplash(activity, () -> next.set(true));
        // The callback runs synchronously, so the flag is already set when showSplash returns.
        assertTrue(next.get());
    }

    @Test
    public void exitCallsTheGamesListener() {
        AtomicBoolean exited = new AtomicBoolean();
        UnionApp.getSdkPlugin().exit(activity, null, () -> exited.set(true));
        assertTrue(exited.get());
    }
}
