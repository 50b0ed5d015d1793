/*
 * Process-wide static state. init must run first: it loads the properties asset and builds both
 * plugins by reflection, and every getter below reads what init filled. Plugins reach the
 * listener, the context and the settings only through these static getters. AbsSdkPlugin.onResume
 * keeps currentActivity up to date.
 */
package com.obvadex.union.inner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.obvadex.union.api.UnionListener;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.link.AbsSplashPlugin;

import java.io.InputStream;
import java.util.Properties;

/**
 * The start: reads assets/union.properties and creates the channel's plugins named there.
 */
public class UnionApp {

    /**
     * The getters read from this on every call. That lets the tests change a value through
     * reflection after init and have it take effect at once.
     */
    private static final Properties settings = new Properties();

    private static Application application;
    private static UnionListener unionListener;
    private static AbsSdkPlugin sdkPlugin;
    private static AbsSplashPlugin splashPlugin;
    private static Activity currentActivity;

    public static void init(Application app, UnionListener listener) throws Exception {
        application = app;
        unionListener = listener;
        // Throws when the asset is missing; by then the application and the listener are already
        // set.
        InputStream in = app.getAssets().open("union.properties");
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        // Each key must name a class with a public (Context) constructor. A missing key makes
        // Class.forName throw, and a class of the wrong type fails the cast, so init throws in
        // either case.
        sdkPlugin = (AbsSdkPlugin) createPlugin("sdk_plugin");
        splashPlugin = (AbsSplashPlugin) createPlugin("splash_plugin");
        sdkPlugin.onApplicationCreate(app);
    }

    private static Object createPlugin(String key) throws Exception {
        // Relies on application being set first, as init does; the plugin receives the Application
        // as its Context.
        return Class.forName(settings.getProperty(key)).getConstructor(Context.class).newInstance(application);
    }

    public static Context getContext() {
        return application;
    }

    public static UnionListener getListener() {
        return unionListener;
    }

    public static AbsSdkPlugin getSdkPlugin() {
        return sdkPlugin;
    }

    public static AbsSplashPlugin getSplashPlugin() {
        return splashPlugin;
    }

    public static String getChannelName() {
        return settings.getProperty("channel_name");
    }

    public static long getAppCode() {
        // Throws NumberFormatException when app_code is missing or not a number.
        return Long.parseLong(settings.getProperty("app_code"));
    }

    public static int getSdkVersionCode(Context context) {
        // Parsed on every call; PayTest sets it to 110 to take the older-SDK payment path.
        return Integer.parseInt(settings.getProperty("sdk_version_code"));
    }

    public static String getSdkParams() {
        return settings.getProperty("sdk_params");
    }

    public static String getServerUrl() {
        return settings.getProperty("server_url");
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Set by AbsSdkPlugin.onResume; null until the first resume.
     */
    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
