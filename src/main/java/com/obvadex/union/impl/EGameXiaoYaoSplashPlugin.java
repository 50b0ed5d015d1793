/*
 * Supplies the base splash plugin behavior unchanged, only passing the context to AbsSplashPlugin.
 */
package com.obvadex.union.impl;

import android.content.Context;

import com.obvadex.union.link.AbsSplashPlugin;

public class EGameXiaoYaoSplashPlugin extends AbsSplashPlugin {
    public EGameXiaoYaoSplashPlugin(Context context) {
        super(context);
    }
}
