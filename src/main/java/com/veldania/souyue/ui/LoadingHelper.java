/*
 * Moves an overlay through loading, no-data and error states by one private show call, which sets
 * spinner visibility, message, click blocking and visibility together; goneLoading hides it. The
 * constructor casts root to ViewGroup and fills it with a centered spinner above a text line.
 */
package com.veldania.souyue.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 盖在内容上的加载视图：加载中、暂无数据、网络错误（点击重试）
 */
public class LoadingHelper {

    public interface OnRefreshListener {
        void clickRefresh();
    }

    /** 加载视图是否显示着 */
    public boolean loadingShown;
    private final View root;
    private final ProgressBar progress;
    private final TextView text;
    private OnRefreshListener onRefreshListener;

    /** @param root 加载视图，一个空的ViewGroup */
    public LoadingHelper(Context context, View root) {
        this.root = root;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        text = new TextView(context);
        box.addView(progress);
        box.addView(text);
        ((ViewGroup) root).addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void startLoading() {
        // Empty message and a clickable root, so touches do not reach the content underneath.
        show(true, "", true);
    }

    /** 暂无数据：不挡住下面的列表，可以下拉刷新 */
    public void showNoData() {
        show(false, "暂无数据", false);
    }

    /** 网络错误：点击时通知重试 */
    public void showNetError() {
        // The retry listener is attached after show, because show clears any click listener first.
        show(false, "网络不可用，点击重试", true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefreshListener != null) {
                    onRefreshListener.clickRefresh();
                }
            }
        });
    }

    public void goneLoading() {
        root.setVisibility(View.GONE);
        loadingShown = false;
    }

    /**
     * Clearing the listener stops a retry handler from an earlier error from firing in another
     * state. setClickable comes after it because setting a listener makes a view clickable, so
     * blocking has the last word.
     */
    private void show(boolean loading, String message, boolean blocking) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        text.setText(message);
        root.setOnClickListener(null);
        root.setClickable(blocking);
        root.setVisibility(View.VISIBLE);
        loadingShown = true;
    }
}
