/*
 * Draws twelve touch keys around the edge of a watch-style screen and turns taps on them into
 * characters from the page that is currently shown. The constructor reads the screen shape and the
 * page images from the theme, puts a hidden highlight layer over the background and creates the
 * gesture detector. onLayout then builds twelve touch regions and twelve matching highlight shapes
 * for that screen shape. Every touch goes to the detector, which calls back here: onDown records
 * the key under the finger and lights it, onTap commits that key's code point from currentPage,
 * and onUp, onDrag and onSwipe only clear the light. The show methods choose which page's image
 * and characters are active, so one of them must run before a tap can commit anything.
 */
package net.brasatia.touchone.nimbus.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnetec.gesture.CocoGestureDetector;
import net.brasatia.touchone.nimbus.ConfigManager;
import net.brasatia.touchone.nimbus.NimbusInputMethod;
import net.brasatia.touchone.nimbus.R;

/**
 * A ViewGroup whose only child is the full-size page image. The keys are not child views: they
 * exist only as the two parallel arrays built in onLayout, and the highlight is drawn as a layer
 * of the background.
 */
public class SecondaryKeyboard extends ViewGroup implements CocoGestureDetector.Listener {

    /**
     * Receives every touch event through onTouchEvent and reports gestures back through the
     * Listener callbacks below.
     */
    private final CocoGestureDetector touchHandler;
    /**
     * Indexed 0 to 11 in the same order as keyShapes, running clockwise from the top-left corner:
     * 0 to 2 along the top from left to right, 3 to 5 down the right edge, 6 to 8 along the bottom
     * from right to left, and 9 to 11 up the left edge. Both arrays stay null until onLayout
     * builds them.
     */
    private Region[] keyRegions;
    private PathShape[] keyShapes;
    /**
     * Holds the index of the key found by the last onDown, or -1 when that touch hit no key. onTap
     * uses it as the key to commit.
     */
    private int pressedKey = -1;

    /**
     * Null until one of the show methods runs. It supplies both the image that is displayed and
     * the code points that onTap commits.
     */
    private CharPage currentPage;
    private ImageView pageImage = null;
    private Drawable numberDrawable;
    private Drawable emojiPage0Drawable;
    private Drawable emojiPage1Drawable;
    private Drawable emojiPage2Drawable;
    private Drawable emojiPage3Drawable;
    private Drawable emojiPage4Drawable;
    private Drawable emojiPage5Drawable;
    private Drawable symbolPage0Drawable;
    private Drawable symbolPage1Drawable;
    /**
     * The second layer of the background. Its alpha switches between 0 (hidden) and 255 (shown),
     * and onDown replaces its shape with the shape of the pressed key.
     */
    private ShapeDrawable highlightDrawable = new ShapeDrawable();
    /**
     * Comes from the screen_shape theme attribute: 0 selects the ring layout, 1 the rounded
     * rectangle and 2 the ring with a flat bottom.
     */
    private int layoutStyle;

    public SecondaryKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup is marked as not drawing by default. Clearing that flag lets the view's own
        // draw pass run.
        setWillNotDraw(false);

        // Each getInt or getResourceId call below reads by position in this attribute list. Adding
        // or reordering entries therefore means renumbering those reads.
        TypedArray array = getContext().getTheme().obtainStyledAttributes(new int[]{
                R.attr.screen_shape,
                R.attr.secondary_keyboard_bg,
                R.attr.secondary_number,
                R.attr.secondary_symbol_0,
                R.attr.secondary_symbol_1,
                R.attr.secondary_emoji_0,
                R.attr.secondary_emoji_1,
                R.attr.secondary_emoji_2,
                R.attr.secondary_emoji_3,
                R.attr.secondary_emoji_4,
                R.attr.secondary_emoji_5
        });

        // Falls back to 0, the ring layout, when the theme does not set screen_shape. Each
        // drawable read below likewise falls back to its round-screen resource.
        layoutStyle = array.getInt(0, 0);
        int bgDrawableId = array.getResourceId(1, R.drawable.secondary_keyboard_round_black);
        numberDrawable = context.getDrawable(array.getResourceId(2, R.drawable.number_round));
        symbolPage0Drawable = context.getDrawable(array.getResourceId(3, R.drawable.symbol_page_0_round));
        symbolPage1Drawable = context.getDrawable(array.getResourceId(4, R.drawable.symbol_page_1_round));
        emojiPage0Drawable = context.getDrawable(array.getResourceId(5, R.drawable.emoji_page_0_round));
        emojiPage1Drawable = context.getDrawable(array.getResourceId(6, R.drawable.emoji_page_1_round));
        emojiPage2Drawable = context.getDrawable(array.getResourceId(7, R.drawable.emoji_page_2_round));
        emojiPage3Drawable = context.getDrawable(array.getResourceId(8, R.drawable.emoji_page_3_round));
        emojiPage4Drawable = context.getDrawable(array.getResourceId(9, R.drawable.emoji_page_4_round));
        emojiPage5Drawable = context.getDrawable(array.getResourceId(10, R.drawable.emoji_page_5_round));
        // A recycled TypedArray must not be read again, so every value is taken out before this
        // call.
        array.recycle();

        highlightDrawable.getPaint().setColor(ContextCompat.getColor(context, R.color.key_highlight));
        // The highlight starts invisible; only onDown makes it visible.
        highlightDrawable.setAlpha(0);

        // Layer order puts the highlight above the background image. The page image child draws
        // after the background, so it stays on top of both layers.
        setBackground(new LayerDrawable(new Drawable[]{
                context.getDrawable(bgDrawableId),
                highlightDrawable
        }));

        touchHandler = new CocoGestureDetector(context, this);
        // The long-press delay is read from the shared configuration once, when the keyboard is
        // constructed.
        touchHandler.setLongPressTimeout(ConfigManager.getInstance().getLongPressDelay());

        // FIT_XY stretches the page art over the whole view, so it lines up with the key wedges,
        // which are computed from the same width and height.
        pageImage = new ImageView(context);
        pageImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(pageImage);
    }

    /**
     * Checks the keys in index order and returns the first one whose region contains the point, or
     * -1 if none does. It relies on onLayout having filled keyRegions. Region tests take integer
     * pixels, which is why onDown truncates the coordinates.
     */
    private int hitTest(int x, int y) {
        for (int i = 0; i < 12; i++) {
            if (keyRegions[i].contains(x, y))
                return i;
        }
        return -1;
    }

    /**
     * Only the alpha is reset. The last shape stays set until the next onDown replaces it.
     */
    private void hideHighlight() {
        highlightDrawable.setAlpha(0);
    }

    // Splits the border of a rounded-rect screen into 12 wedge-shaped keys.
    // Touch regions use the outer cut, highlight shapes the slightly wider one.
    private void buildRoundRectLayout() {
        // Each key starts as a triangle from one edge segment to the center, with the edges split
        // at 34% and 66%. The insets and the corner radius all scale with the width. With w = h =
        // 400, ring spans 56 to 344, innerRing spans 48 to 352, and both have a corner radius of
        // 40. A key's touch region is the part of its triangle outside the 56 to 344 rectangle.
        // Its highlight covers only the part outside 48 to 352, a band 8 pixels thinner.
        keyRegions = new Region[12];
        keyShapes = new PathShape[12];

        float w = getWidth();
        float h = getHeight();
        PointF center = new PointF(w / 2, h / 2);

        Region root = new Region(0, 0, getWidth(), getHeight());
        Path ring = new Path();
        float innerRadius = w * 0.14f;
        float outerRadius = w / 10;
        ring.addRoundRect(new RectF(innerRadius, innerRadius, w - innerRadius, h - innerRadius),
                outerRadius, outerRadius, Path.Direction.CCW);
        Path innerRing = new Path();
        innerRadius = w * 0.12f;
        innerRing.addRoundRect(new RectF(innerRadius, innerRadius, w - innerRadius, h - innerRadius),
                outerRadius, outerRadius, Path.Direction.CCW);

        // Top-left key 0: the triangle runs from the corner to 34% of the top edge and on to the
        // center.
        Path sharedPath = new Path();
        sharedPath.moveTo(0, 0);
        sharedPath.lineTo(w * 0.34f, 0);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        // Path.op changes sharedPath in place. The Region must therefore be captured between the
        // two subtractions; capturing it after the second one would shrink the touch area to the
        // thinner highlight band.
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r0 = new Region();
        // Clipping to root keeps the region within the view's bounds.
        r0.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        // Giving PathShape a standard size of w by h means it draws at scale 1 when its drawable
        // bounds match the view, as the background layer's bounds do.
        PathShape s0 = new PathShape(sharedPath, w, h);

        // A fresh Path is used for each key because s0 holds the previous one.
        sharedPath = new Path();
        sharedPath.moveTo(w * 0.34f, 0);
        sharedPath.lineTo(w * 0.66f, 0);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r1 = new Region();
        r1.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s1 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w * 0.66f, 0);
        sharedPath.lineTo(w, 0);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r2 = new Region();
        r2.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s2 = new PathShape(sharedPath, w, h);

        // Keys 3 to 5 run down the right edge, split at 34% and 66% of the height. Key 2 already
        // ends at the top-right corner, so the corner is covered exactly once.
        sharedPath = new Path();
        sharedPath.moveTo(w, 0);
        sharedPath.lineTo(w, h * 0.34f);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r3 = new Region();
        r3.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s3 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w, h * 0.34f);
        sharedPath.lineTo(w, h * 0.66f);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r4 = new Region();
        r4.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s4 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w, h * 0.66f);
        sharedPath.lineTo(w, h);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r5 = new Region();
        r5.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s5 = new PathShape(sharedPath, w, h);

        // The bottom keys run from right to left, which keeps the numbering clockwise.
        sharedPath = new Path();
        sharedPath.moveTo(w, h);
        sharedPath.lineTo(w * 0.66f, h);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r6 = new Region();
        r6.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s6 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w * 0.66f, h);
        sharedPath.lineTo(w * 0.34f, h);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r7 = new Region();
        r7.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s7 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w * 0.34f, h);
        sharedPath.lineTo(0, h);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r8 = new Region();
        r8.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s8 = new PathShape(sharedPath, w, h);

        // Keys 9 to 11 climb the left edge, and key 11 closes the loop at the top-left corner
        // where key 0 begins.
        sharedPath = new Path();
        sharedPath.moveTo(0, h);
        sharedPath.lineTo(0, h * 0.66f);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r9 = new Region();
        r9.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s9 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(0, h * 0.66f);
        sharedPath.lineTo(0, h * 0.34f);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r10 = new Region();
        r10.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s10 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(0, h * 0.34f);
        sharedPath.lineTo(0, 0);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r11 = new Region();
        r11.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s11 = new PathShape(sharedPath, w, h);

        // Each array index is the key number that onTap passes to CharPage.getCodePoint.
        keyRegions[0] = r0;
        keyRegions[1] = r1;
        keyRegions[2] = r2;
        keyRegions[3] = r3;
        keyRegions[4] = r4;
        keyRegions[5] = r5;
        keyRegions[6] = r6;
        keyRegions[7] = r7;
        keyRegions[8] = r8;
        keyRegions[9] = r9;
        keyRegions[10] = r10;
        keyRegions[11] = r11;

        keyShapes[0] = s0;
        keyShapes[1] = s1;
        keyShapes[2] = s2;
        keyShapes[3] = s3;
        keyShapes[4] = s4;
        keyShapes[5] = s5;
        keyShapes[6] = s6;
        keyShapes[7] = s7;
        keyShapes[8] = s8;
        keyShapes[9] = s9;
        keyShapes[10] = s10;
        keyShapes[11] = s11;
    }

    // Splits the border of a round screen into 12 wedge-shaped keys.
    private void buildRingLayout() {
        // Both radii scale with the width only. With w = 400, the center is (200, 200), ring has
        // radius 144 and innerRing radius 160. A touch at (200, 50) is 150 from the center and
        // inside key 1's triangle, so it hits key 1. It lies inside innerRing, though, so it falls
        // outside key 1's highlight band.
        keyRegions = new Region[12];
        keyShapes = new PathShape[12];

        float w = getWidth();
        float h = getHeight();
        PointF center = new PointF(w / 2, h / 2);

        Region root = new Region(0, 0, getWidth(), getHeight());
        Path ring = new Path();
        ring.addCircle(center.x, center.y, w / 2 - w * 0.14f, Path.Direction.CCW);
        Path innerRing = new Path();
        innerRing.addCircle(center.x, center.y, w / 2 - w * 0.1f, Path.Direction.CCW);

        // The same wedge construction as the rounded-rectangle layout, but the edges are split at
        // 35% and 65%.
        Path sharedPath = new Path();
        sharedPath.moveTo(0, 0);
        sharedPath.lineTo(w * 0.35f, 0);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r0 = new Region();
        r0.setPath(sharedPath, root);
        // As in the other layouts, the region is taken before this second subtraction, so touches
        // reach 16 pixels further inward (at w = 400) than the highlight shows.
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s0 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w * 0.35f, 0);
        sharedPath.lineTo(w * 0.65f, 0);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r1 = new Region();
        r1.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s1 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w * 0.65f, 0);
        sharedPath.lineTo(w, 0);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r2 = new Region();
        r2.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s2 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w, 0);
        sharedPath.lineTo(w, h * 0.35f);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r3 = new Region();
        r3.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s3 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w, h * 0.35f);
        sharedPath.lineTo(w, h * 0.65f);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r4 = new Region();
        r4.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s4 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w, h * 0.65f);
        sharedPath.lineTo(w, h);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r5 = new Region();
        r5.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s5 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w, h);
        sharedPath.lineTo(w * 0.65f, h);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r6 = new Region();
        r6.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s6 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w * 0.65f, h);
        sharedPath.lineTo(w * 0.35f, h);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r7 = new Region();
        r7.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s7 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w * 0.35f, h);
        sharedPath.lineTo(0, h);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r8 = new Region();
        r8.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s8 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(0, h);
        sharedPath.lineTo(0, h * 0.65f);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r9 = new Region();
        r9.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s9 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(0, h * 0.65f);
        sharedPath.lineTo(0, h * 0.35f);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r10 = new Region();
        r10.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s10 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(0, h * 0.35f);
        sharedPath.lineTo(0, 0);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r11 = new Region();
        r11.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s11 = new PathShape(sharedPath, w, h);

        keyRegions[0] = r0;
        keyRegions[1] = r1;
        keyRegions[2] = r2;
        keyRegions[3] = r3;
        keyRegions[4] = r4;
        keyRegions[5] = r5;
        keyRegions[6] = r6;
        keyRegions[7] = r7;
        keyRegions[8] = r8;
        keyRegions[9] = r9;
        keyRegions[10] = r10;
        keyRegions[11] = r11;

        keyShapes[0] = s0;
        keyShapes[1] = s1;
        keyShapes[2] = s2;
        keyShapes[3] = s3;
        keyShapes[4] = s4;
        keyShapes[5] = s5;
        keyShapes[6] = s6;
        keyShapes[7] = s7;
        keyShapes[8] = s8;
        keyShapes[9] = s9;
        keyShapes[10] = s10;
        keyShapes[11] = s11;
    }

    // Like the ring layout, but for round screens with a flat bottom edge.
    private void buildCropRingLayout() {
        keyRegions = new Region[12];
        keyShapes = new PathShape[12];

        float w = getWidth();
        float h = getHeight();
        PointF center = new PointF(w / 2, h / 2);

        Region root = new Region(0, 0, getWidth(), getHeight());
        Path ring = new Path();
        // ring has radius 0.38w and innerRing 0.4w. The bottom of each circle is cut away, at 4/5
        // and 5/6 of the height respectively. With w = h = 360 and the center at (180, 180), ring
        // would reach y = 316.8 but is cut at 288. innerRing would reach 324 but is cut at 300.
        ring.addCircle(center.x, center.y, w / 2 - w * 0.12f, Path.Direction.CCW);
        Path cutPath = new Path();
        cutPath.addRect(0, h * 4 / 5, w, h, Path.Direction.CCW);
        // Subtracting the cut ring from a wedge leaves the strip below y = 4h/5 in the key. The
        // bottom keys 6 to 8 therefore take touches across that whole flat strip.
        ring.op(cutPath, Path.Op.DIFFERENCE);
        Path innerRing = new Path();
        innerRing.addCircle(center.x, center.y, w / 2 - w * 0.1f, Path.Direction.CCW);
        Path cutPath2 = new Path();
        cutPath2.addRect(0, h * 5 / 6, w, h, Path.Direction.CCW);
        // innerRing's cut sits lower than ring's, so the bottom highlight is a thinner strip than
        // the bottom touch area, matching the thinner bands elsewhere.
        innerRing.op(cutPath2, Path.Op.DIFFERENCE);

        // The per-key steps from here on match the ring layout, including the 35% and 65% edge
        // splits.
        Path sharedPath = new Path();
        sharedPath.moveTo(0, 0);
        sharedPath.lineTo(w * 0.35f, 0);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r0 = new Region();
        r0.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s0 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w * 0.35f, 0);
        sharedPath.lineTo(w * 0.65f, 0);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r1 = new Region();
        r1.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s1 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w * 0.65f, 0);
        sharedPath.lineTo(w, 0);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r2 = new Region();
        r2.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s2 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w, 0);
        sharedPath.lineTo(w, h * 0.35f);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r3 = new Region();
        r3.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s3 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w, h * 0.35f);
        sharedPath.lineTo(w, h * 0.65f);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r4 = new Region();
        r4.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s4 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w, h * 0.65f);
        sharedPath.lineTo(w, h);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r5 = new Region();
        r5.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s5 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w, h);
        sharedPath.lineTo(w * 0.65f, h);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r6 = new Region();
        r6.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s6 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w * 0.65f, h);
        sharedPath.lineTo(w * 0.35f, h);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r7 = new Region();
        r7.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s7 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(w * 0.35f, h);
        sharedPath.lineTo(0, h);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r8 = new Region();
        r8.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s8 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(0, h);
        sharedPath.lineTo(0, h * 0.65f);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r9 = new Region();
        r9.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s9 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(0, h * 0.65f);
        sharedPath.lineTo(0, h * 0.35f);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r10 = new Region();
        r10.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s10 = new PathShape(sharedPath, w, h);

        sharedPath = new Path();
        sharedPath.moveTo(0, h * 0.35f);
        sharedPath.lineTo(0, 0);
        sharedPath.lineTo(center.x, center.y);
        sharedPath.close();
        sharedPath.op(ring, Path.Op.DIFFERENCE);
        Region r11 = new Region();
        r11.setPath(sharedPath, root);
        sharedPath.op(innerRing, Path.Op.DIFFERENCE);
        PathShape s11 = new PathShape(sharedPath, w, h);

        keyRegions[0] = r0;
        keyRegions[1] = r1;
        keyRegions[2] = r2;
        keyRegions[3] = r3;
        keyRegions[4] = r4;
        keyRegions[5] = r5;
        keyRegions[6] = r6;
        keyRegions[7] = r7;
        keyRegions[8] = r8;
        keyRegions[9] = r9;
        keyRegions[10] = r10;
        keyRegions[11] = r11;

        keyShapes[0] = s0;
        keyShapes[1] = s1;
        keyShapes[2] = s2;
        keyShapes[3] = s3;
        keyShapes[4] = s4;
        keyShapes[5] = s5;
        keyShapes[6] = s6;
        keyShapes[7] = s7;
        keyShapes[8] = s8;
        keyShapes[9] = s9;
        keyShapes[10] = s10;
        keyShapes[11] = s11;
    }

    /**
     * The drawable is swapped only when the page changes. Since currentPage starts as null, the
     * first call to any show method always sets the image.
     */
    public void showNumberPage() {
        if (currentPage != CharPage.NUMBER) {
            currentPage = CharPage.NUMBER;
            pageImage.setImageDrawable(numberDrawable);
        }
    }

    /**
     * Finger movement during a swipe changes nothing here; the highlight is cleared in onSwipe,
     * onDrag or onUp instead.
     */
    @Override
    public void onSwipeMove(MotionEvent e1, MotionEvent e2, int index) {

    }

    /**
     * Returns false and leaves pressedKey at -1 when the touch lands inside the ring, where no key
     * region exists.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        pressedKey = hitTest((int) e.getX(), (int) e.getY());
        if (pressedKey == -1) return false;
        // The highlight takes the exact shape built for this key in onLayout, so it lights only
        // that key's border band.
        highlightDrawable.setShape(keyShapes[pressedKey]);
        highlightDrawable.setAlpha(255);
        return true;
    }

    public void showSymbolPage0() {
        if (currentPage != CharPage.SYMBOL_PAGE_0) {
            currentPage = CharPage.SYMBOL_PAGE_0;
            pageImage.setImageDrawable(symbolPage0Drawable);
        }
    }

    /**
     * A long press has no action of its own on this keyboard.
     */
    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onSwipeEnd(MotionEvent e1, MotionEvent e2, int index) {

    }

    public void showSymbolPage1() {
        if (currentPage != CharPage.SYMBOL_PAGE_1) {
            currentPage = CharPage.SYMBOL_PAGE_1;
            pageImage.setImageDrawable(symbolPage1Drawable);
        }
    }

    /**
     * Commits the character for the key recorded by onDown. The result depends on currentPage, so
     * the code point for one key index differs from page to page. Vibration comes first, then the
     * commit, then the highlight is cleared.
     */
    @Override
    public boolean onTap(MotionEvent e) {
        NimbusInputMethod.getInstance().vibrateKey();
        NimbusInputMethod.getInstance().commitCodePoint(currentPage.getCodePoint(pressedKey));
        hideHighlight();
        return true;
    }

    /**
     * A swipe commits nothing and only removes the highlight.
     */
    @Override
    public boolean onSwipe(MotionEvent e1, MotionEvent e2, int index) {
        hideHighlight();
        return true;
    }

    public void showEmojiPage0() {
        if (currentPage != CharPage.EMOJI_PAGE_0) {
            currentPage = CharPage.EMOJI_PAGE_0;
            pageImage.setImageDrawable(emojiPage0Drawable);
        }
    }

    /**
     * Lifting the finger clears the highlight. onTap also clears it, so it does not matter which
     * of the two runs first.
     */
    @Override
    public boolean onUp(MotionEvent e) {
        hideHighlight();
        return true;
    }

    /**
     * A drag commits nothing and only removes the highlight.
     */
    @Override
    public boolean onDrag(MotionEvent e1, MotionEvent e2, int index) {
        hideHighlight();
        return true;
    }

    public void showEmojiPage1() {
        if (currentPage != CharPage.EMOJI_PAGE_1) {
            currentPage = CharPage.EMOJI_PAGE_1;
            pageImage.setImageDrawable(emojiPage1Drawable);
        }
    }

    public void showEmojiPage2() {
        if (currentPage != CharPage.EMOJI_PAGE_2) {
            currentPage = CharPage.EMOJI_PAGE_2;
            pageImage.setImageDrawable(emojiPage2Drawable);
        }
    }

    public void showEmojiPage3() {
        if (currentPage != CharPage.EMOJI_PAGE_3) {
            currentPage = CharPage.EMOJI_PAGE_3;
            pageImage.setImageDrawable(emojiPage3Drawable);
        }
    }

    public void showEmojiPage4() {
        if (currentPage != CharPage.EMOJI_PAGE_4) {
            currentPage = CharPage.EMOJI_PAGE_4;
            pageImage.setImageDrawable(emojiPage4Drawable);
        }
    }

    public void showEmojiPage5() {
        if (currentPage != CharPage.EMOJI_PAGE_5) {
            currentPage = CharPage.EMOJI_PAGE_5;
            pageImage.setImageDrawable(emojiPage5Drawable);
        }
    }

    /**
     * The key geometry is built from getWidth and getHeight, so it reflects the final size. Only
     * the layoutStyle values 0, 1 and 2 build any keys.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Returning early on unchanged layouts avoids rebuilding twelve regions and paths on every
        // layout pass.
        if(!changed) return;

        // The page image always fills the view, matching the coordinate space the wedges are built
        // in.
        pageImage.layout(0, 0, getWidth(), getHeight());

        switch(layoutStyle){
            case 0:
                buildRingLayout();
                break;
            case 1:
                buildRoundRectLayout();
                break;
            case 2:
                buildCropRingLayout();
                break;
        }
    }

    /**
     * Every touch event goes to the detector, and the detector's result becomes this view's return
     * value.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchHandler.handleTouch(event);
    }
}
