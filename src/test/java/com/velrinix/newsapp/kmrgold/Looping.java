/*
 * Polls a condition for up to ten seconds, idling the main looper before every check and sleeping
 * 20 ms between checks, so that replies posted from background threads get run. When time runs out
 * it fails with the description it was given.
 */
package com.velrinix.newsapp.kmrgold;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Volley and Glide answer on the paused main looper: idle it until the awaited state shows. */
public final class Looping {

    private Looping() {
    }

    public static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Idling once before the first check lets work that is already posted satisfy the
        // condition with no sleep.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
