package com.veldania.souyue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger on the screen, for the tests' pulls and drags. */
public final class Touch {

    /** Puts a finger down at the first height, moves it through the others and lifts it at the last. */
    public static void drag(View view, float... ys) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first height is DOWN, the last UP and the rest MOVE. With a single height only
            // DOWN is sent, so the finger is never lifted.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events share one down time and are 20 ms apart; three heights give times down,
            // down+20 and down+40. x stays at 160.
            MotionEvent e = MotionEvent.obtain(down, down + i * 20, action, 160, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
