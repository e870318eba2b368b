/*
 * Frame layout over a video that turns a horizontal drag into a seek. onInterceptTouchEvent
 * watches each gesture from its down event and claims it once the drag is mostly sideways and past
 * the touch slop. After that, onTouchEvent moves a centered time indicator and, on release,
 * reports the target through SeekListener. Progress and max are read once at the start of a swipe
 * and stay fixed for that gesture. A touch that starts on a visible controller bar is left to the
 * bar.
 */
package com.veldania.souyue.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldania.souyue.live.R;

/**
 * 视频上的滑动快进/快退：横向滑动时显示目标时间，松手后跳到那里；控制栏上的触摸不拦截
 */
public class SwipProcessView extends FrameLayout {

    /** 滑动的数据和结果 */
    public interface SeekListener {
        /**
         * Read once when a swipe starts; every later move is measured from this value.
         */
        int getProgress();

        /**
         * Also read once per swipe. The indicator shows it and the target as minutes and seconds,
         * so both are treated as seconds.
         */
        int getMax();

        /**
         * Called only on release, with the clamped target. A cancelled swipe seeks nowhere.
         */
        void onSeekTo(int progress);

        /**
         * Checked when a drag first qualifies: a swipe starts only if canSwipe is true and
         * isSwipeDisabled is false.
         */
        boolean canSwipe();

        boolean isSwipeDisabled();

        /**
         * Read on the down event. While the controller shows, touches in its bottom band of
         * getControllerHeight pixels are not tracked.
         */
        boolean isControllerHidden();

        int getControllerHeight();

        boolean isReplayPlaying();

        /**
         * Called on every move of a swipe, including the first, with the same target and max the
         * indicator shows.
         */
        void onSwipeProgress(int progress, int max);
    }

    private final int touchSlop;
    private SeekListener seekListener;
    private View indicator;
    private TextView durationView;
    private ProgressBar progressBar;
    private float downX;
    private float downY;
    /**
     * tracking means the current gesture may still become a swipe. swiping means it has, and this
     * view now owns the events.
     */
    private boolean tracking;
    private boolean swiping;
    private int startProgress;
    private int max;
    /**
     * The last computed seek position, sent through onSeekTo on release.
     */
    private int target;

    public SwipProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The minimum travel before a drag counts, so taps and small jitters stay with the
        // children.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated with this view as parent but not attached, so it gets FrameLayout params that
        // the next line can cast and center.
        indicator = LayoutInflater.from(getContext()).inflate(R.layout.video_controller_layout, this, false);
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.CENTER;
        indicator.setVisibility(GONE);
        // Added last, so it draws above the video and every other child.
        addView(indicator);
        durationView = (TextView) indicator.findViewById(R.id.swip_duration);
        progressBar = (ProgressBar) indicator.findViewById(R.id.swip_progress_bar);
    }

    public void setSeekListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            // Each gesture starts fresh; a swipe never carries over from the previous one.
            swiping = false;
            // 控制栏显示时，它上面的触摸留给控制栏
            tracking = seekListener != null && (seekListener.isControllerHidden()
                    || downY < getHeight() - seekListener.getControllerHeight());
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            // Example with a slop of 16: a move of dx 40 and dy 10 starts a swipe, but dx 40 and
            // dy 50 does not, leaving vertical drags to the children.
            if (tracking && !swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                    && seekListener.canSwipe() && !seekListener.isSwipeDisabled()) {
                swiping = true;
                startProgress = seekListener.getProgress();
                max = seekListener.getMax();
                indicator.setVisibility(VISIBLE);
                moveTo(ev);
            }
            break;
        default:
            break;
        }
        // Returning true takes the rest of the gesture from the children, which receive a cancel,
        // and routes later events to onTouchEvent.
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            moveTo(ev);
            break;
        case MotionEvent.ACTION_UP:
            end();
            // end runs first, so the indicator is already hidden when the seek is reported.
            seekListener.onSeekTo(target);
            break;
        case MotionEvent.ACTION_CANCEL:
            end();
            break;
        default:
            break;
        }
        return true;
    }

    /** 滑过的距离按整个宽度对应全部时长 */
    private void moveTo(MotionEvent ev) {
        // Example: width 1000, max 600, start 100 and dx 250 give delta 150 and target 250, shown
        // as 04:10/10:00. A drag past either end clamps to 0 or max, and Math.max keeps a zero
        // width from dividing by zero.
        int delta = (int) ((ev.getX() - downX) * max / Math.max(1, getWidth()));
        target = Math.max(0, Math.min(max, startProgress + delta));
        durationView.setText(String.format("%02d:%02d/%02d:%02d", target / 60, target % 60, max / 60, max % 60));
        progressBar.setMax(max);
        progressBar.setProgress(target);
        seekListener.onSwipeProgress(target, max);
    }

    private void end() {
        swiping = false;
        // With swiping cleared, any further events of this gesture go to default handling.
        indicator.setVisibility(GONE);
    }
}
