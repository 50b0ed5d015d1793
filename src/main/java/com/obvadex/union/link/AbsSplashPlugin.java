package com.obvadex.union.link;

import android.app.Activity;
import android.content.Context;

public abstract class AbsSplashPlugin {

    public AbsSplashPlugin(Context context) {
    }

    /** The base has no channel splash: the game's next step runs at once. */
    public void showSplash(Activity activity, Runnable next) {
        next.run();
    }
}
