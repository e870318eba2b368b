/*
 * Uses the package name of the given Context, so any Context of the app yields the same value.
 */
package appinfo;

import android.content.Context;

/**
 * 本应用在搜索服务中的标识
 */
public class AppInfoUtils {

    public static String getAppIdentifier(Context context) {
        return context.getPackageName();
    }
}
