/*
 * Tests whether the path from a down point to a move point is a rightward horizontal swipe or an
 * upward vertical swipe, each needing more than 15 dp of travel.
 */
package com.valnetec.gesture;

import android.graphics.PointF;

public class SwipeUtils {

    public static boolean isHorizontalSwipe(PointF downEvent, PointF moveEvent) {
        if (moveEvent.x <= downEvent.x) {
            return false;
        }
        final float dX = Math.abs(moveEvent.x - downEvent.x);
        final float dY = Math.abs(moveEvent.y - downEvent.y);
        final double track = Math.sqrt(Math.pow(dX, 2) + Math.pow(dY, 2));
        // dX is positive here, so the ratio is finite; dX = 40 and dY = 10 give about 14 degrees.
        final double angle = Math.toDegrees(Math.atan(dY / dX));
        if (angle <= 30 && track > DisplayUtils.dpToPx(15)) {
            return true;
        }
        return false;
    }

    public static boolean isVerticalSwipe(PointF downEvent, PointF moveEvent) {
        if (moveEvent.y >= downEvent.y) {
            return false;
        }
        final float dX = Math.abs(moveEvent.x - downEvent.x);
        final float dY = Math.abs(moveEvent.y - downEvent.y);
        final double track = Math.sqrt(Math.pow(dX, 2) + Math.pow(dY, 2));
        // A purely vertical move has dX = 0, so dY / dX is infinite and atan gives 90 degrees,
        // which counts as vertical.
        final double angle = Math.toDegrees(Math.atan(dY / dX));
        if (angle > 60 && track > DisplayUtils.dpToPx(15)) {
            return true;
        }
        return false;
    }

}
