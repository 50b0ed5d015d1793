/*
 * Lazy singleton that saves the logged-in user to the private preferences file union_account. It
 * looks up the context from UnionApp on each access, so UnionApp.init must come first.
 */
package com.obvadex.union.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvadex.union.api.UserInfo;
import com.obvadex.union.inner.UnionApp;

public class AccountStore {

    private static AccountStore instance;

    public static synchronized AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return UnionApp.getContext().getSharedPreferences("union_account", Context.MODE_PRIVATE);
    }

    public void setUser(UserInfo userInfo) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // values.
        prefs().edit()
                .putString("uid", userInfo.getUserId())
                .putString("token", userInfo.getToken())
                .putInt("login_type", userInfo.getLoginType())
                .apply();
    }

    public int getLoginType() {
        // 0 until a user is saved; LoginTest expects 1 after a verified login.
        return prefs().getInt("login_type", 0);
    }
}
