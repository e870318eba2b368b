/*
 * init builds a map of app and device fields that every ad request carries, and getParams hands
 * out copies of it. Callers can add their own keys to a copy without changing the shared map.
 * JuliInit's values must be set before init, and init must run before getParams, or callers get an
 * empty map.
 */
package com.veldania.juli.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.veldania.juli.application.JuliInit;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个广告服务请求都带的应用与设备参数
 */
public class ConnectUrl {

    private static final Map<String, String> common = new HashMap<String, String>();

    public static void init(Context context) {
        common.put("appid", JuliInit.appId);
        common.put("secret", JuliInit.secrect);
        common.put("package", context.getPackageName());
        try {
            // Uses the installed versionName, or an empty string when the package lookup fails.
            common.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            common.put("version", "");
        }
        // The device field is the ANDROID_ID from Settings.Secure.
        common.put("device", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static Map<String, String> getParams() {
        return new HashMap<String, String>(common);
    }
}
