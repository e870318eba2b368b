/*
 * Subclass of the app's pull-to-refresh list placed in the live module's package, adding nothing.
 * Only the XML inflation constructor is provided.
 */
package com.veldania.souyue.live.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 直播模块的下拉刷新列表：就是应用的下拉刷新列表
 */
public class PullToRefreshListView extends com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
