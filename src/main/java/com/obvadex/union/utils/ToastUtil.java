/*
 * Shows a short toast from any thread by posting it to the main looper with the application
 * context from UnionApp.
 */
package com.obvadex.union.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obvadex.union.inner.UnionApp;

public class ToastUtil {

    public static void show(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the main thread, so a test must idle the looper before the toast
                // is visible.
                Toast.makeText(UnionApp.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
