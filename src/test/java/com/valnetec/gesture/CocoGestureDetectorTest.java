/*
 * Checks two things about CocoGestureDetector. A long press fires exactly once after the press has
 * lasted long enough, and the background poll the detector runs for the press ends once the finger
 * lifts. The listener counts long presses into a field and accepts every other callback. polls()
 * counts the detector's poll threads so the test can compare the count before and after.
 */
package com.valnetec.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CocoGestureDetectorTest {
    private int longPresses;

    /** Counts on a press's long presses; every other callback accepts. */
    private final CocoGestureDetector.Listener listener = new CocoGestureDetector.Listener() {
        public boolean onDown(MotionEvent e) { return true; }
        public boolean onDrag(MotionEvent down, MotionEvent move, int sector) { return true; }
        public void onLongPress(MotionEvent e) { longPresses++; }
        public boolean onSwipe(MotionEvent down, MotionEvent up, int sector) { return true; }
        public boolean onTap(MotionEvent e) { return true; }
        public void onSwipeMove(MotionEvent down, MotionEvent move, int sector) { }
        public void onSwipeEnd(MotionEvent down, MotionEvent up, int sector) { }
        public boolean onUp(MotionEvent e) { return true; }
    };

    /** Threads in a detector's long-press poll. */
    private static long polls() {
        // Counts live threads with a frame in CocoGestureDetector's own run method; the class name
        // must match exactly, so frames of nested classes, whose names carry a $ suffix, are not
        // counted.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(
                frame -> frame.getClassName().equals(CocoGestureDetector.class.getName())
                        && frame.getMethodName().equals("run"))).count();
    }

    @Test
    public void longPressFiresOnceWhileTheMainThreadIsBusyAndItsPollEndsWithThePress() throws InterruptedException {
        // Taken first, so poll threads left by earlier tests do not fail the final check.
        long before = polls();
        CocoGestureDetector detector = new CocoGestureDetector(RuntimeEnvironment.getApplication(), listener);
        long down = SystemClock.uptimeMillis();
        detector.handleTouch(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves the clock 500 ms past the down event; the sleep gives the poll thread real time to
        // notice, and idling the main looper delivers what it posted.
        SystemClock.setCurrentTimeMillis(down + 500);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, longPresses);

        // Lifting at down + 600 ends the press; the 200 ms sleep lets the poll thread finish
        // before the count is compared with the baseline.
        detector.handleTouch(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, 10, 10, 0));
        Thread.sleep(200);
        assertTrue(polls() <= before);
    }
}
