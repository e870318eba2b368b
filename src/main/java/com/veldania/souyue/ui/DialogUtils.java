/*
 * Keeps one static Toast. makeText replaces it and show displays the one prepared last; show does
 * nothing before any makeText.
 */
package com.veldania.souyue.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示：makeText准备，show显示最近准备的一条
 */
public class DialogUtils {

    private static Toast toast;

    public static void makeText(Context context, CharSequence text, int duration) {
        // Any duration other than LENGTH_LONG becomes LENGTH_SHORT.
        toast = Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void show() {
        if (toast != null) {
            toast.show();
        }
    }
}
