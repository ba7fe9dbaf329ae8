/*
 * Polling helper for Robolectric tests. Each round advances the paused main looper by 20 ms of
 * clock, checks the condition, and sleeps 20 ms of real time so that background threads can
 * progress; it gives up after about 10 seconds of wall time.
 */
package com.draveno;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Lets the screens' background downloads finish: runs the main looper until the condition holds.
 */
public final class Screens {

    private Screens() {
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not looper time, so the budget stays 10 s however far
        // the looper clock moves.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first lets work posted to the main thread run before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that turns true in the
            // last round still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The screen did not settle in time");
            }
            Thread.sleep(20);
        }
    }
}
