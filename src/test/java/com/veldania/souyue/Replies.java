package com.veldania.souyue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets replies from the server stand-in land on the main looper. */
public final class Replies {

    /** Idles the main looper until done holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling before the check runs whatever is already due, so a condition that already
            // holds returns at once without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply in 20 s");
            // The real pause gives other threads time to post their replies; idling alone would
            // spin without letting them arrive.
            sleep();
        }
    }

    /** Lets the main looper's clock run with real time for a while, so pending replies and delays land. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each 20 ms step of the looper clock is paired with a 20 ms real sleep, so posted
            // delays keep pace with wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
