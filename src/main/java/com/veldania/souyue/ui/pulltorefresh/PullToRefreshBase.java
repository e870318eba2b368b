/*
 * Pull-to-refresh on top of a child view. A downward drag that starts while the child is at its
 * top grows the header by half the finger distance. On release it either collapses or, past
 * threshold, pins at threshold height and calls onRefresh. Touches go through startPull from both
 * intercept and touch handling, so the parent takes the gesture once it passes touch slop.
 * Subclasses must attach header and give it layout params, because setHeaderHeight reads them.
 */
package com.veldania.souyue.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新：在顶部下拉超过一定距离后松开，显示刷新头并通知刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 开始下拉时通知，以便设置上次更新时间 */
    public interface OnTimeRefreshListener {
        void onTimeRefresh();
    }

    /** 下拉头，由子类放到可刷新视图的顶部 */
    protected final FrameLayout header;
    private final LinearLayout content;
    private final TextView stateText;
    private final TextView updatedText;
    private final T refreshableView;
    /**
     * Pull distance that arms a refresh, 60dp in pixels, e.g. 120px at density 2; it is also the
     * height of the header while refreshing.
     */
    private final int threshold;
    private final int touchSlop;
    private boolean pullRefreshEnabled = true;
    /**
     * True from the move that passes touch slop until the finger lifts or the gesture is
     * cancelled.
     */
    private boolean pulling;
    /**
     * Set when a refresh starts and cleared only by onRefreshComplete; while it is set, startPull
     * ignores every touch.
     */
    private boolean refreshing;
    private float startY;
    private OnRefreshListener<T> onRefreshListener;
    private OnTimeRefreshListener onTimeRefreshListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        stateText = new TextView(context);
        updatedText = new TextView(context);
        updatedText.setVisibility(GONE);
        content.addView(stateText);
        content.addView(updatedText);
        content.setVisibility(GONE);
        header = new FrameLayout(context);
        // Content is bottom-aligned at full threshold height, so a growing header shows it from
        // the bottom edge up.
        header.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, threshold, Gravity.BOTTOM));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可刷新视图是否已在顶部 */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnTimeRefreshListener(OnTimeRefreshListener listener) {
        onTimeRefreshListener = listener;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        updatedText.setText(label);
        updatedText.setVisibility(VISIBLE);
    }

    /**
     * Must be called after each refresh, because new pulls stay blocked until it runs.
     */
    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        // 收起时隐藏内容，头部随之为0高
        content.setVisibility(height > 0 ? VISIBLE : GONE);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = Math.max(height, 0);
        header.setLayoutParams(params);
    }

    private boolean startPull(MotionEvent event) {
        if (!pullRefreshEnabled || refreshing) {
            return false;
        }
        // Only ACTION_DOWN records the start point. A move must go more than touchSlop downward
        // while the child is at its top to begin a pull, and onTimeRefresh fires once per pull.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
        } else if (!pulling && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && event.getY() - startY > touchSlop && isReadyForPull()) {
            pulling = true;
            stateText.setText("下拉刷新");
            if (onTimeRefreshListener != null) {
                onTimeRefreshListener.onTimeRefresh();
            }
        }
        // When this is true in onInterceptTouchEvent, the rest of the gesture goes to this view
        // instead of the child.
        return pulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return startPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!startPull(event)) {
            // Claims ACTION_DOWN while a pull is possible, so later moves still arrive here even
            // if the child did not consume the touch.
            return event.getActionMasked() == MotionEvent.ACTION_DOWN && pullRefreshEnabled && !refreshing;
        }
        // Half the finger distance, e.g. a 240px drag gives a 120px header, which equals threshold
        // at density 2 and shows the release prompt.
        int pull = (int) (event.getY() - startY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(pull);
                stateText.setText(pull >= threshold ? "松开刷新" : "下拉刷新");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (pull < threshold) {
                    setHeaderHeight(0);
                    break;
                }
                refreshing = true;
                setHeaderHeight(threshold);
                stateText.setText("正在刷新...");
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                }
                break;
        }
        return true;
    }
}
