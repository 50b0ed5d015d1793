/*
 * Robolectric base for the union tests. Before each test it inits UnionApp with a listener that
 * queues every callback as a text event, starts the test server on server_url's port and builds an
 * activity. After each test it stops the server. Tests wait on background work by polling while
 * idling the main looper, and they change settings through reflection.
 */
package com.obvadex.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obvadex.union.api.UnionListener;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.inner.UnionApp;
import com.obvadex.union.server.UnionServer;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public abstract class UnionTestBase {

    /**
     * Thread-safe, since callbacks can arrive from background threads while the test polls.
     */
    protected final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    protected HttpServer server;
    protected Activity activity;

    @Before
    public void startUnion() throws Exception {
        // Reloads the asset into the shared settings before each test, so any key present in the
        // file returns to its file value.
        UnionApp.init(RuntimeEnvironment.getApplication(), new UnionListener() {
            public void onLoginSuccess(UserInfo userInfo) {
                record("loginSuccess " + userInfo.getUserId());
            }

            public void onLoginFailed(String msg) {
                record("loginFailed " + msg);
            }

            public void onPaySuccess(String orderId) {
                record("paySuccess " + orderId);
            }

            public void onPayFailed(String orderId, String msg) {
                record("payFailed " + orderId + " " + msg);
            }
        });
        // Started after init, because the port comes from server_url in the loaded settings.
        server = UnionServer.start(UnionApp.getServerUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void record(String event) {
        System.out.println("callback: " + event);
        events.add(event);
    }

    protected void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, each one running the main looper's queued
        // tasks. It returns without failing when time runs out, so callers assert afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected String nextEvent() throws InterruptedException {
        await(() -> !events.isEmpty());
        // poll gives null when nothing arrived in time, and the caller's assertEquals then reports
        // it.
        return events.poll();
    }

    protected String latestToast() {
        // Idling first runs any toast that ToastUtil has posted but not yet shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void setting(String key, String value) throws Exception {
        Field field = UnionApp.class.getDeclaredField("settings");
        // settings is private and static, so the test reaches it through reflection; a change
        // holds until the next init reloads the asset.
        field.setAccessible(true);
        ((Properties) field.get(null)).setProperty(key, value);
    }
}
