/*
 * An indeterminate ProgressBar that can only be built from code, since its sole constructor takes
 * just a Context.
 */
package com.veldania.souyue.ui;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中的转圈
 */
public class BallSpinLoadingView extends ProgressBar {

    public BallSpinLoadingView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
