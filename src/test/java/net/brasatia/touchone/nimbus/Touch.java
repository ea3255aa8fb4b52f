/*
 * Drives views with synthetic MotionEvents in Robolectric tests. send builds and dispatches one
 * event, while tap, swipe and press chain down, move and up events that share one down time. KEYS
 * maps the key constants to touch points on the keyboard ring, so keys(...) taps each one in turn.
 * The main looper stays paused, so press advances its clock to fire delayed callbacks, and
 * awaitMainLooper runs work that other threads post back to it.
 */
package net.brasatia.touchone.nimbus;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** A finger on the real views: taps, swipes and long presses as MotionEvents. */
public final class Touch {
    /** Points on the eight ring keys of a 320x320 keyboard, in KeyGroup order (abc, def, ... jkl). */
    static final PointF[] KEYS = {
            new PointF(61, 61), new PointF(160, 20), new PointF(259, 61), new PointF(300, 160),
            new PointF(259, 259), new PointF(160, 300), new PointF(61, 259), new PointF(20, 160)};
    /**
     * These index into KEYS, which runs clockwise from the top-left point. WXYZ is therefore the
     * bottom-right key, TUV the bottom, PQRS the bottom-left and JKL the left edge.
     */
    static final int ABC = 0, DEF = 1, GHI = 2, MNO = 3, WXYZ = 4, TUV = 5, PQRS = 6, JKL = 7;
    /** Swipe directions, as screen offsets. */
    static final PointF UP = new PointF(0, -40), DOWN = new PointF(0, 40), LEFT = new PointF(-40, 0),
            RIGHT = new PointF(40, 0);

    private Touch() {
    }

    public static void send(View view, long downTime, long eventTime, int action, float x, float y) {
        // Every event of one gesture must carry the same downTime. The trailing 0 is the meta
        // state.
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled right after dispatch, so a view must not keep a reference to it.
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        send(view, now, now, MotionEvent.ACTION_DOWN, x, y);
        // The up's event time is 50 ms after the down, but the looper clock does not advance
        // between them.
        send(view, now, now + 50, MotionEvent.ACTION_UP, x, y);
    }

    static void tap(View view, PointF p) {
        tap(view, p.x, p.y);
    }

    static void keys(View keyboard, int... keys) {
        for (int key : keys) {
            tap(keyboard, KEYS[key]);
        }
    }

    public static void swipe(View view, PointF from, PointF by) {
        long now = SystemClock.uptimeMillis();
        send(view, now, now, MotionEvent.ACTION_DOWN, from.x, from.y);
        // There is one move straight to the end point, then the up at that point. For example,
        // LEFT from KEYS[TUV] (160, 300) moves to and lifts at (120, 300).
        send(view, now, now + 20, MotionEvent.ACTION_MOVE, from.x + by.x, from.y + by.y);
        send(view, now, now + 40, MotionEvent.ACTION_UP, from.x + by.x, from.y + by.y);
    }

    /** Waits for another thread (a detector's poll, a repeat) to post to the main looper, and runs it. */
    static void awaitMainLooper() throws InterruptedException {
        // Polls up to 200 times, 10 ms apart (about two seconds), while the main looper has
        // nothing queued. It then idles once, whether or not anything arrived.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts a finger down and holds it past the long-press delay; the caller lifts or drags it. */
    static long press(View view, PointF at) throws InterruptedException {
        return press(view, at, 900);
    }

    static long press(View view, PointF at, long millis) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        send(view, down, down, MotionEvent.ACTION_DOWN, at.x, at.y);
        // Advances Robolectric's clock by millis (900 when not given), so delayed runnables posted
        // on the down can fire. It then waits for any work that other threads post in reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        awaitMainLooper();
        // The down time is returned so the caller can send a matching move or up.
        return down;
    }
}
