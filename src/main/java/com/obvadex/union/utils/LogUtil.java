/*
 * Writes debug messages to the Android log under the tag union.
 */
package com.obvadex.union.utils;

import android.util.Log;

public class LogUtil {

    public static void log(String msg) {
        Log.d("union", msg);
    }
}
