/*
 * Computes five rectangles from the view's width and height, one per screen area, and stores them
 * as sets of margins (left, top, right, bottom) rather than as boxes. One of the three layout
 * methods must run before the getters return meaningful values. Each call overwrites the same Rect
 * objects, and the getters hand out those objects, so a later layout call changes what earlier
 * callers hold. Every method sets left and right to the same value, which gives symmetric
 * horizontal margins.
 */
package net.brasatia.touchone.nimbus;

import android.graphics.Rect;

class LayoutRects {
    private static LayoutRects instance = new LayoutRects();

    private Rect sideRect = new Rect();
    private Rect topRect = new Rect();
    private Rect rightRect = new Rect();
    private Rect spaceRect = new Rect();
    private Rect bottomRect = new Rect();

    public static LayoutRects getInstance() {
        return instance;
    }

    private LayoutRects() {
    }

    /**
     * Places the edit area's corner on a circle of radius vw/2 - space at 35 degrees. Example with
     * vw = vh = 320: space 32, radius 128, mainHeight 192, barHeight 52. sideRect then gets
     * left/right 55, top 86 and bottom 128, and rightRect gets left/right (320 - 86 + 32) / 2 =
     * 133.
     */
    void layoutRound(int vw, int vh) {
        int space = vw / 10;
        int radius = (vw / 2) - space;
        int mainHeight = (int) (vh * 0.60f);
        int barHeight = (int) (vh * 0.165f);

        sideRect.left = sideRect.right = (int) (vw / 2 - radius * Math.cos(Math.toRadians(35)));
        sideRect.top = (int) (vw / 2 - radius * Math.sin(Math.toRadians(35)));
        sideRect.bottom = vh - mainHeight;

        topRect.left = topRect.right = sideRect.left + space;
        topRect.top = space;
        topRect.bottom = vh - sideRect.top;

        rightRect.left = rightRect.right = (vw - sideRect.top + space) / 2;
        rightRect.top = space;
        rightRect.bottom = vh - sideRect.top;

        spaceRect.left = spaceRect.right = (int) (vw * 0.2f);
        spaceRect.top = mainHeight;
        spaceRect.bottom = barHeight;

        bottomRect.left = bottomRect.right = space;
        bottomRect.top = mainHeight;
        bottomRect.bottom = space;
    }

    Rect getSideRect() {
        return sideRect;
    }

    /**
     * Uses fixed fractions of the size instead of a circle. Example with vw = vh = 320: space 38,
     * mainHeight 211, topHeight 57. sideRect then gets left/right 38, top 95 and bottom 109.
     */
    void layoutSquare(int vw, int vh) {
        int space = (int) (vw * 0.12f);
        int mainHeight = (int) (vh * 0.66f);
        int topHeight = (int) (vw * 0.18f);

        sideRect.left = sideRect.right = space;
        sideRect.top = space + topHeight;
        sideRect.bottom = vh - mainHeight;

        topRect.left = topRect.right = space;
        topRect.top = space;
        topRect.bottom = vh - space - topHeight;

        rightRect.left = rightRect.right = (vw - topHeight) / 2;
        rightRect.top = space;
        rightRect.bottom = topRect.bottom;

        spaceRect.left = spaceRect.right = (int) (vw * 0.18f);
        spaceRect.top = mainHeight;
        spaceRect.bottom = space;

        bottomRect.left = bottomRect.right = space;
        bottomRect.top = mainHeight;
        bottomRect.bottom = space;
    }

    Rect getTopRect() {
        return topRect;
    }

    /**
     * Same geometry as layoutRound, except that bottomRect's bottom margin is barHeight instead of
     * space.
     */
    void layoutWide(int vw, int vh) {
        int space = vw / 10;
        int radius = (vw / 2) - space;
        int mainHeight = (int) (vh * 0.6f);
        int barHeight = (int) (vh * 0.165f);

        sideRect.left = sideRect.right = (int) (vw / 2 - radius * Math.cos(Math.toRadians(35)));
        sideRect.top = (int) (vw / 2 - radius * Math.sin(Math.toRadians(35)));
        sideRect.bottom = vh - mainHeight;

        topRect.left = topRect.right = sideRect.left + space;
        topRect.top = space;
        topRect.bottom = vh - sideRect.top;

        rightRect.left = rightRect.right = (vw - sideRect.top + space) / 2;
        rightRect.top = space;
        rightRect.bottom = vh - sideRect.top;

        spaceRect.left = spaceRect.right = (int) (vw * 0.2f);
        spaceRect.top = mainHeight;
        spaceRect.bottom = barHeight;

        bottomRect.left = bottomRect.right = space;
        bottomRect.top = mainHeight;
        bottomRect.bottom = barHeight;
    }

    Rect getSpaceRect() {
        return spaceRect;
    }

    Rect getBottomRect() {
        return bottomRect;
    }

    Rect getRightRect() {
        return rightRect;
    }
}
