/*
 * Singleton over one private SharedPreferences file that namespaces every string key by user id:
 * key "token" for user 42 is stored as "42_token". The file is looked up from the application on
 * each call, and putString writes in the background through apply.
 */
package com.veldania.souyue.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldania.souyue.MainApplication;

/**
 * 按用户保存的字符串设置，用户0为全局
 */
public class AppPreferences {

    private static final AppPreferences instance = new AppPreferences();

    public static AppPreferences getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public String getString(long userId, String key, String def) {
        return prefs().getString(userId + "_" + key, def);
    }

    public void putString(long userId, String key, String value) {
        prefs().edit().putString(userId + "_" + key, value).apply();
    }
}
