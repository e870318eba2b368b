/*
 * Dialog with no title bar whose content view is set in the constructor, so findViewById works
 * right after construction.
 */
package com.veldania.souyue.live.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 直播模块的对话框：内容是给定的布局，创建时就设好，显示前即可找到其中的控件
 */
public class LiveDialog extends Dialog {

    public LiveDialog(Context context, int layoutResId) {
        super(context);
        // Must run before setContentView, because window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
    }
}
