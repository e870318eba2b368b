/*
 * Stand-in for the app's page-load statistics, which are not in this code base: told when a screen's main
 * content is shown; it records nothing here.
 */
package com.veldania.souyue.utils;

import android.app.Activity;

public class ActivityUtils {

    public static void onContentLoaded(Activity activity) {
    }
}
