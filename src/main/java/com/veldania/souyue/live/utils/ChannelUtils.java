/*
 * Reads the app's channel name from a manifest meta-data entry, returning an empty string whenever
 * it cannot.
 */
package com.veldania.souyue.live.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用的渠道：清单里的meta-data UMENG_CHANNEL
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. Using get plus
            // String.valueOf also covers a channel stored as a number, which getString would not
            // return.
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package also gives the empty string, so the result is never null.
            return "";
        }
    }
}
