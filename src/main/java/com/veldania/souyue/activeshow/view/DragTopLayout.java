/*
 * Positions the header and content by one value, offset: the content's top edge, with the header's
 * bottom edge at the same line. track, onInterceptTouchEvent and onTouchEvent turn vertical drags
 * into new offsets plus requestLayout calls. On release, settle sets the state to EXPANDED or
 * COLLAPSED, and onLayout then moves offset to the header height or to paddingTop. While
 * refreshing, a pull past the header height stays in place until setRefreshing(false) snaps it
 * back.
 */
package com.veldania.souyue.activeshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * 可折叠头部的布局：第一个子View是头部，第二个是内容。向上拖内容折叠头部，列表在顶部时向下拖展开头部。
 * 折叠时内容停在paddingTop处（标题栏之下）。
 */
public class DragTopLayout extends FrameLayout {

    public enum PanelState {
        COLLAPSED, EXPANDED, SLIDING
    }

    public interface PanelListener {
        /** 拖动结束后停在的状态 */
        void onPanelStateChanged(PanelState state);

        /** 每次开始拖动时 */
        void onSliding();
    }

    private final int touchSlop;
    private PanelListener panelListener;
    /**
     * onLayout recomputes offset only for EXPANDED and COLLAPSED, so while SLIDING the dragged
     * offset is kept.
     */
    private PanelState state = PanelState.EXPANDED;
    /**
     * The maximum offset is the header height times this ratio; at 1 the content cannot go below
     * the header's full height.
     */
    private float refreshRatio = 1f;
    private boolean refreshing;
    private boolean touchMode = true;
    private int offset;// 内容的顶部
    /**
     * startOffset and startY record the offset and finger position when a drag began; moves are
     * measured from them.
     */
    private int startOffset;
    private float startY;
    private boolean dragging;

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Finger travel below this system distance does not start a drag, so taps and small
        // jitters still reach the children.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 头部最多可拉到其高度的几倍，松开后弹回 */
    public void setRefreshRatio(float ratio) {
        refreshRatio = ratio;
    }

    public void setPanelListener(PanelListener listener) {
        panelListener = listener;
    }

    /** 刷新中时拉过头部高度松开后停住；为false时弹回 */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Snaps back only when no finger is dragging and the content is pulled past the header;
        // during a drag, the release handles it.
        if (!refreshing && !dragging && offset > headerHeight()) {
            settle();
        }
    }

    /** 是否允许向下拖动展开头部 */
    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    private int headerHeight() {
        // Measured height, so it is 0 before the first measure pass.
        return getChildAt(0).getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (state == PanelState.EXPANDED) {
            offset = headerHeight();
        } else if (state == PanelState.COLLAPSED) {
            offset = getPaddingTop();
        }
        View header = getChildAt(0);
        View content = getChildAt(1);
        // With a header of 300 and paddingTop of 80, the header spans 0 to 300 when expanded and
        // -220 to 80 when collapsed, mostly above the view's top.
        header.layout(0, offset - header.getMeasuredHeight(), right - left, offset);
        content.layout(0, offset, right - left, offset + content.getMeasuredHeight());
    }

    private boolean canDrag(float dy) {
        // An upward drag needs the content below paddingTop. A downward drag needs the header not
        // fully shown, touch mode on and the first list inside the content at its top. So a
        // pull-down that starts fully expanded is not captured.
        if (dy < 0) {
            return offset > getPaddingTop();
        }
        return offset < headerHeight() && touchMode && AttachUtil.isAdapterViewAttach(findList(getChildAt(1)));
    }

    /**
     * Depth-first search that returns the first AbsListView found. It returns null when there is
     * none, which AttachUtil treats as being at the top.
     */
    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** 按下时记下位置；移动超过touchSlop且可以拖动时开始拖动 */
    private void track(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            dragging = false;
        } else if (!dragging && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getY() - startY) > touchSlop && canDrag(event.getY() - startY)) {
            dragging = true;
            // startY is reset when the slop is passed, so the content does not jump by the slop
            // distance on the first move.
            startY = event.getY();
            startOffset = offset;
            state = PanelState.SLIDING;
            if (panelListener != null) {
                panelListener.onSliding();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepts once a drag starts, so later events come to onTouchEvent instead of the
        // children.
        track(event);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        if (!dragging) {
            // Accepting DOWN keeps the MOVE events coming, which a drag needs to start when no
            // child consumed the touch.
            return event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The offset is startOffset plus finger travel, clamped to [paddingTop, header ×
                // ratio]. For example, header 300, ratio 1.5, start 200 and a move of +150 gives
                // 350; with ratio 1 it is clamped to 300.
                int max = (int) (headerHeight() * refreshRatio);
                offset = Math.max(getPaddingTop(), Math.min(max, startOffset + (int) (event.getY() - startY)));
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // While refreshing with the content pulled past the header, the state stays
                // SLIDING at that offset until setRefreshing(false).
                if (!refreshing || offset <= headerHeight()) {
                    settle();
                }
                break;
        }
        return true;
    }

    /** 停到较近的一端并通知 */
    private void settle() {
        // Expands when offset is at or past the midpoint, and doubling avoids integer halving.
        // With header 300 and paddingTop 80 the sum is 380, so offset 190 expands and 189
        // collapses.
        state = offset * 2 >= headerHeight() + getPaddingTop() ? PanelState.EXPANDED : PanelState.COLLAPSED;
        requestLayout();
        if (panelListener != null) {
            panelListener.onPanelStateChanged(state);
        }
    }
}
