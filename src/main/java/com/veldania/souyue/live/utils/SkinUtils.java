/*
 * Reads the module's theme color from resources and builds rounded, outlined backgrounds in code.
 */
package com.veldania.souyue.live.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.veldania.souyue.live.R;

/**
 * 直播模块的主题色和圆角背景
 */
public class SkinUtils {

    public static int getThemeColor(Context context) {
        return context.getResources().getColor(R.color.colorTheme);
    }

    /** 填充色、1像素描边和圆角（像素）的背景 */
    public static Drawable getRoundDrawable(int fillColor, int strokeColor, int radius) {
        // A new drawable is made on each call, so views never share one drawable's state.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        // The stroke width is 1 raw pixel, not dp, while the radius is also in pixels.
        drawable.setStroke(1, strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
