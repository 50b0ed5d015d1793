/*
 * Static helpers for the pay flow: whether an app or a hotfix file is present, whether the SDK
 * params ask to skip the pay request, and a shortcut to the plugin's pay.
 */
package com.obvadex.union.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.obvadex.union.api.PayInfo;
import com.obvadex.union.inner.UnionApp;
import com.obvadex.union.link.AbsSdkPlugin;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details, because only whether the lookup succeeds
            // matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasHotfix() {
        // Looks only in the app's internal files directory, for a file named hotfix.patch.
        return new File(UnionApp.getContext().getFilesDir(), "hotfix.patch").exists();
    }

    public static boolean skipsPayRequest(AbsSdkPlugin plugin) {
        try {
            // Params that are not valid JSON read as false, and so does a missing key; PayTest
            // sets {"skip_pay_request":true} to take this path.
            return plugin != null && new JSONObject(plugin.getSDKParams()).optBoolean("skip_pay_request");
        } catch (JSONException e) {
            return false;
        }
    }

    public static void startPayment(Activity activity, PayInfo payInfo) {
        // Uses the plugin that UnionApp built, so init must have run.
        UnionApp.getSdkPlugin().pay(activity, payInfo);
    }
}
