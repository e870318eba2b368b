/*
 * Shows short or timed toasts while tracking only the latest one, so a new message replaces the
 * one on screen instead of queueing.
 */
package com.veldania.souyue.live.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 直播模块的提示：新的提示替换正在显示的
 */
public class LiveToast {

    private static Toast toast;

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        cancel();
        // Uses the application context, so the static field does not keep an activity alive.
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
