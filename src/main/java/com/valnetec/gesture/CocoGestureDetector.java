/*
 * Classifies a one-finger gesture against the stored down event. A move past the slop distance
 * marks a drag, or a swipe if a long press came first, and the release sends swipe, drag, up or
 * tap to the listener. A poll thread, started on each accepted down, shares the volatile pressed,
 * longPressFired and dragStarted flags with the UI thread and posts long-press messages to the
 * handler. Directions are angleSector results: 0 down, 3 right, 6 up, 9 left.
 */
package com.valnetec.gesture;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

/**
 * Turns single-pointer touches into down, tap, long-press, drag and swipe callbacks. While a press
 * lasts, a background thread checks every 50 ms whether the long-press timeout has passed.
 */
public class CocoGestureDetector implements Runnable {

    public interface Listener {

        boolean onDown(MotionEvent e);

        boolean onDrag(MotionEvent down, MotionEvent move, int sector);

        void onLongPress(MotionEvent e);

        boolean onSwipe(MotionEvent down, MotionEvent up, int sector);

        boolean onTap(MotionEvent e);

        void onSwipeMove(MotionEvent down, MotionEvent move, int sector);

        void onSwipeEnd(MotionEvent down, MotionEvent up, int sector);

        boolean onUp(MotionEvent e);

    }

    private static final int LONG_PRESS = 0x11000F;

    private Context context;
    private Listener listener;
    private long longPressTimeout;
    /**
     * Pixels the finger must move from the down point before a drag or swipe starts.
     */
    private double touchSlop;
    private volatile boolean longPressFired;
    private volatile boolean dragStarted;
    /**
     * Copy of the current press's down event, replaced on each ACTION_DOWN and also read by the
     * poll thread.
     */
    private MotionEvent downEvent;
    private boolean swipeStarted;
    private volatile boolean pressed;
    private Thread thread;

    /**
     * Delivers the long press on the thread that built the detector. It checks pressed,
     * dragStarted and longPressFired again because the finger may lift or move, or an earlier
     * message may have fired, between posting and delivery.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LONG_PRESS:
                if (pressed && !dragStarted && !longPressFired) {
                    longPressFired = true;
                    listener.onLongPress(downEvent);
                }
                break;
            }
            super.handleMessage(msg);
        }

    };

    public CocoGestureDetector(Context context, Listener listener) {
        longPressTimeout = 400;
        longPressFired = false;
        dragStarted = false;
        swipeStarted = false;
        pressed = false;
        thread = null;
        this.context = context;
        this.listener = listener;
        final Point size = new Point();
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display d = wm.getDefaultDisplay();
        d.getSize(size);
        // The division is done in integers before widening, so a 320 px wide display gives 320 /
        // 15 = 21, not 21.33.
        touchSlop = size.x / 15;
    }

    private double distance(MotionEvent downEvent, MotionEvent moveEvent) {
        final float dx = moveEvent.getX() - downEvent.getX();
        final float dy = moveEvent.getY() - downEvent.getY();
        return Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
    }

    private long elapsedSinceDown() {
        final long currentTime = SystemClock.uptimeMillis();
        return currentTime - downEvent.getEventTime();
    }

    // Maps the movement direction to one of 12 sectors of 30 degrees each
    private int angleSector(MotionEvent downEvent, MotionEvent moveEvent) {
        float dX = moveEvent.getX() - downEvent.getX();
        // Screen y grows downward, so it is negated to make upward motion positive.
        final float dY = -(moveEvent.getY() - downEvent.getY());
        // A zero dX becomes 1 here and a zero dY becomes 1 below, so the division never divides by
        // zero and a straight move still lands in a steep or flat sector.
        if (dX == 0) {
            dX = 1;
        }
        final float alpha = dY == 0 ? 1 : dY;
        // atan only spans -90 to 90 degrees, so these thresholds classify the right half, and
        // leftward moves are rotated by half a turn below.
        final double angle = Math.toDegrees(Math.atan(alpha / dX));
        int sector = 0;
        if (angle < -90 + 15) {
            sector = 0;
        } else if (angle < -90 + 45) {
            sector = 1;
        } else if (angle < -90 + 75) {
            sector = 2;
        } else if (angle < 0 + 15) {
            sector = 3;
        } else if (angle < 45 + 0) {
            sector = 4;
        } else if (angle < 90 - 15) {
            sector = 5;
        } else if (angle < 90) {
            sector = 6;
        }
        // For leftward moves the sign of the ratio flips, and adding 6 mod 12 turns the result by
        // 180 degrees. With dX = -100 and dY = 0 the angle is about -0.6 degrees, giving sector 3
        // and then 9. With dX = -1 and a 100 px move down the angle is about 89.4, giving sector 6
        // and then 0.
        if (dX < 0) {
            sector += 6;
            sector %= 12;
        }
        return sector;
    }

    public void setLongPressTimeout(long timeout) {
        longPressTimeout = timeout;
    }

    public boolean handleTouch(MotionEvent event) {
        boolean handled = true;
        // Multi-finger events are reported as handled, with no state change and no callback.
        if (event.getPointerCount() > 1) {
            return handled;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // obtain makes a copy, because the framework may recycle the event it passes in.
            downEvent = MotionEvent.obtain(event);
            longPressFired = false;
            dragStarted = false;
            swipeStarted = false;
            handled = listener.onDown(downEvent);
            // pressed becomes true only when the listener accepts the down. Otherwise no long
            // press fires. The poll runs until the press ends.
            if (handled) {
                pressed = true;
                thread = new Thread(this);
                thread.start();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Drag moves are reported through onSwipeMove and swipe moves through onSwipeEnd, each
            // with the sector measured from the down point.
            if (dragStarted) {
                handled = true;
                final int direction = angleSector(downEvent, event);
                listener.onSwipeMove(downEvent, event, direction);
            } else if (swipeStarted) {
                handled = true;
                final int direction = angleSector(downEvent, event);
                listener.onSwipeEnd(downEvent, event, direction);
            } else if (distance(downEvent, event) > touchSlop) {
                handled = true;
                if (longPressFired) {
                    swipeStarted = true;
                } else {
                    dragStarted = true;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_POINTER_UP:
            // Clearing pressed ends the poll loop within one 50 ms sleep.
            pressed = false;
            // A drag reports onSwipe and a swipe after a long press reports onDrag. A long press
            // with no movement reports onUp, and anything else is a tap.
            if (dragStarted) {
                final int direction = angleSector(downEvent, event);
                handled = listener.onSwipe(downEvent, event, direction);
            } else if (swipeStarted) {
                final int direction = angleSector(downEvent, event);
                handled = listener.onDrag(downEvent, event, direction);
            } else if (longPressFired) {
                handled = listener.onUp(event);
            } else {
                handled = listener.onTap(event);
            }
            break;
        default:
            break;
        }
        return handled;
    }

    @Override
    public void run() {
        // Keeps polling until release, even after the long press has fired. Several messages may
        // be posted before longPressFired is set on the UI thread.
        while (pressed) {
            if (pressed && !longPressFired && !dragStarted && elapsedSinceDown() > longPressTimeout) {
                final Message msg = new Message();
                msg.what = LONG_PRESS;
                handler.sendMessage(msg);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException("<CocoGestureDetector.run(): Unexpected interrupted on thread!");
            }
        }

    }

}
