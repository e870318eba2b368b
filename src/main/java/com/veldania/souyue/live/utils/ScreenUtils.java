/*
 * Screen size in pixels from the context's display metrics, plus dp-to-pixel conversion handed to
 * DensityUtils.
 */
package com.veldania.souyue.live.utils;

import android.content.Context;

import com.veldania.souyue.utils.DensityUtils;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // Values follow the current orientation, so width and height swap when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }
}
