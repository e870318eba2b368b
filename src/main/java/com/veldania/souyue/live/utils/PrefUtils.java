/*
 * Stores and reads long values in the live module's own private preferences file. The singleton
 * holds no state; each call looks the file up from the given context.
 */
package com.veldania.souyue.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 直播模块的设置
 */
public class PrefUtils {

    private static final PrefUtils instance = new PrefUtils();

    public static PrefUtils getInstance() {
        return instance;
    }

    public void putLong(Context context, String key, long value) {
        // apply writes to disk in the background, but an immediate getLong already sees the new
        // value in memory.
        prefs(context).edit().putLong(key, value).apply();
    }

    public long getLong(Context context, String key, long defValue) {
        // defValue is returned when the key was never stored.
        return prefs(context).getLong(key, defValue);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("live_prefs", Context.MODE_PRIVATE);
    }
}
