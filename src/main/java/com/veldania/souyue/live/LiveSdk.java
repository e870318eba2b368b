/*
 * Keeps the application context passed to init for the live module; getAppContext returns null
 * until init has run.
 */
package com.veldania.souyue.live;

import android.content.Context;

/**
 * 直播模块的入口：保存应用的Context
 */
public final class LiveSdk {

    private static Context appContext;

    /** 应用启动时调用 */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
