/*
 * Stand-in for the app's panel screens (the web panel that a JSClick opens is not in this code base):
 * opens an empty panel over the bottom half of the screen (or all of it), closed by a tap outside or Back.
 */
package com.veldania.souyue.ui.lib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.veldania.souyue.module.JSClick;

public class DialogPlusManager {

    private static final DialogPlusManager instance = new DialogPlusManager();

    public static DialogPlusManager getInstance() {
        return instance;
    }

    public void show(Activity activity, DialogPlus.ScreenType type, JSClick click) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View panel = new View(activity);
        panel.setBackgroundColor(Color.WHITE);
        dialog.setContentView(panel);
        dialog.setCanceledOnTouchOutside(true);
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                type == DialogPlus.ScreenType.HALF ? height / 2 : ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }
}
