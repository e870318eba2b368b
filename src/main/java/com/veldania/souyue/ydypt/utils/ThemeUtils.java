/*
 * Gives title bars white 18sp text and a background from the red_d64844 color resource.
 */
package com.veldania.souyue.ydypt.utils;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.veldania.souyue.R;

/**
 * 应用主题的标题栏样式
 */
public class ThemeUtils {

    public static void setTitleTextStyle(TextView view) {
        view.setTextColor(Color.WHITE);
        view.setTextSize(18);
    }

    public static void setTitleBarStyle(View view) {
        view.setBackgroundColor(view.getResources().getColor(R.color.red_d64844));
    }
}
