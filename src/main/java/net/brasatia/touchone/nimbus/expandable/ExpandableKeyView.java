/*
 * Shows a fan of up to eight letter buttons that fly out from one of eight anchor points on the
 * view's edges, and tracks which letter the finger is over. setLanguage picks a set of layouts,
 * and buildPaths turns each one into straight paths from its anchor to points spread around an
 * oval. showLayout then attaches the buttons and starts one PathAnimator per letter along those
 * paths. The animator callbacks count running animations, and when the count returns to zero the
 * buttons' screen rectangles are captured. onTouchEvent hit-tests moves against those rectangles,
 * and getTouchedCharacter reads the result.
 */
package net.brasatia.touchone.nimbus.expandable;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import net.brasatia.touchone.nimbus.R;
import net.brasatia.touchone.nimbus.model.Language;
import net.brasatia.touchone.nimbus.keymap.KeyLayoutEnglish;
import net.brasatia.touchone.nimbus.keymap.KeyLayoutGerman;
import net.brasatia.touchone.nimbus.keymap.KeyLayout;
import net.brasatia.touchone.nimbus.keymap.KeyLayoutItalian;
import net.brasatia.touchone.nimbus.keymap.KeyLayoutPortuguese;
import net.brasatia.touchone.nimbus.keymap.KeyLayoutSpanish;
import net.brasatia.touchone.nimbus.keymap.KeyLayoutFrench;

public class ExpandableKeyView extends ViewGroup implements Animator.AnimatorListener {

    /**
     * A fixed pool of eight buttons and eight animators, reused by every layout; entry i of each
     * array belongs to letter i of the layout being shown.
     */
    private Button[] keyButtons;
    private PathAnimator[] keyAnimators;
    /**
     * Screen-coordinate bounds of the shown buttons; null while a layout is animating, so touch
     * moves are ignored until it is set.
     */
    private Rect[] keyRects;

    /**
     * Number of animations started but not yet ended, raised in onAnimationStart and lowered in
     * onAnimationEnd.
     */
    private int animatingCount;
    private int keyCount;
    /**
     * Index of the key under the finger into keyRects and currentLayout, or -1 for none.
     */
    private int touchedIndex;

    private KeyLayout currentLayout;
    /**
     * One layout per anchor position; buildPaths reads entries 0 to 7, so the array must hold at
     * least eight.
     */
    private KeyLayout[] layouts;

    private int keySize;

    private PathMeasure pathMeasure;
    /**
     * keyPaths[position][letter] is the flight path of that letter's button in layout position.
     */
    private Path[][] keyPaths;

    public ExpandableKeyView(Context context) {
        super(context);

        layouts = null;
        keyButtons = new Button[8];
        keyAnimators = new PathAnimator[8];
        animatingCount = 0;
        keyCount = 0;
        currentLayout = null;
        touchedIndex = -1;
        pathMeasure = new PathMeasure();
        keyPaths = new Path[8][];

        // Alpha 200 of 255 dims whatever lies behind the fan.
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        // Side of each square button, also used as the inset of the oval the keys land on.
        keySize = context.getResources().getDimensionPixelSize(R.dimen.expandable_key_size);

        Drawable background = context.getDrawable(R.drawable.circle_button_blue);

        for (int i = 0; i < keyButtons.length; i++) {
            keyButtons[i] = new Button(context);
            keyButtons[i].setBackground(background);
            keyButtons[i].setTextColor(0xffffffff);
            keyButtons[i].setIncludeFontPadding(false);
            keyButtons[i].setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }

        for (int i = 0; i < keyAnimators.length; i++) {
            keyAnimators[i] = new PathAnimator();
            // Every animator reports its start and end to this view, which drives animatingCount.
            keyAnimators[i].addListener(this);
        }
    }

    /**
     * Coordinates are screen-relative, like keyRects; the first matching rectangle wins, and -1
     * means no key was hit.
     */
    private int indexAt(int x, int y) {
        for (int i = 0; i < keyRects.length; i++) {
            if (keyRects[i].contains(x, y)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Each layout position gets its own anchor and fan direction, and each fan is centred on the
     * side of the oval opposite its anchor. Angles are in degrees, clockwise from the positive x
     * axis because y grows downward.
     */
    private void buildPaths() {
        // Without a size no paths can be placed; onLayout calls this again when the size changes.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // Since a button is centred on its path's end, insetting the oval by keySize keeps every
        // landed key inside the view.
        RectF pathRect = new RectF(keySize, keySize, getWidth() - keySize, getHeight() - keySize);

        // This local keyCount hides the field, so the field is not changed here.
        int keyCount = layouts[0].letterCount();
        float startAngle;
        float sweepAngle = 60;
        float angleIncrement = 60;

        keyPaths[0] = new Path[keyCount];

        // Keys sit 60° apart unless that would exceed 300° in total. For example, 6 letters give
        // 360°, so each step becomes 50°.
        if (keyCount * angleIncrement > 300f) {
            sweepAngle = angleIncrement = 300f / keyCount;
        }

        // Centres the fan on 45°, the lower right of the oval, opposite the top-left anchor. For 4
        // letters: 45 - 1.5 * 60 = -45, giving -45, 15, 75 and 135.
        startAngle = 45f - (keyCount / 2f - 0.5f) * angleIncrement;

        for (int i = 0; i < keyCount; i++) {
            Path arc = new Path();
            arc.arcTo(pathRect, startAngle, sweepAngle);
            pathMeasure.setPath(arc, false);
            float[] pos = new float[2];
            // Distance 0 gives the arc's start point, the point on the oval at startAngle, so
            // sweepAngle does not change the result.
            pathMeasure.getPosTan(0, pos, null);

            keyPaths[0][i] = new Path();
            // The path runs straight from the anchor, here the top-left corner, to that point.
            keyPaths[0][i].moveTo(0, 0);
            keyPaths[0][i].lineTo(pos[0], pos[1]);

            startAngle += angleIncrement;
        }

        // Same steps for position 1: anchored at the top centre, with the fan centred on 90°, the
        // bottom of the oval.
        keyCount = layouts[1].letterCount();
        sweepAngle = 60;
        angleIncrement = 60;

        keyPaths[1] = new Path[keyCount];

        if (keyCount * angleIncrement > 300f) {
            sweepAngle = angleIncrement = 300f / keyCount;
        }

        startAngle = 90f - (keyCount / 2f - 0.5f) * angleIncrement;

        for (int i = 0; i < keyCount; i++) {
            Path arc = new Path();
            arc.arcTo(pathRect, startAngle, sweepAngle);
            pathMeasure.setPath(arc, false);
            float[] pos = new float[2];
            pathMeasure.getPosTan(0, pos, null);

            keyPaths[1][i] = new Path();
            keyPaths[1][i].moveTo(getWidth() / 2f, 0);
            keyPaths[1][i].lineTo(pos[0], pos[1]);

            startAngle += angleIncrement;
        }

        // Position 2: anchored at the top-right corner, fan centred on 135°, the lower left.
        keyCount = layouts[2].letterCount();
        sweepAngle = 60;
        angleIncrement = 60;

        keyPaths[2] = new Path[keyCount];

        if (keyCount * angleIncrement > 300f) {
            sweepAngle = angleIncrement = 300f / keyCount;
        }

        startAngle = 135f - (keyCount / 2f - 0.5f) * angleIncrement;

        for (int i = 0; i < keyCount; i++) {
            Path arc = new Path();
            arc.arcTo(pathRect, startAngle, sweepAngle);
            pathMeasure.setPath(arc, false);
            float[] pos = new float[2];
            pathMeasure.getPosTan(0, pos, null);

            keyPaths[2][i] = new Path();
            keyPaths[2][i].moveTo(getWidth(), 0);
            keyPaths[2][i].lineTo(pos[0], pos[1]);

            startAngle += angleIncrement;
        }

        // Position 3: anchored at the middle of the right edge, fan centred on 180°, the left
        // side.
        keyCount = layouts[3].letterCount();
        sweepAngle = 60;
        angleIncrement = 60;

        keyPaths[3] = new Path[keyCount];

        if (keyCount * angleIncrement > 300f) {
            sweepAngle = angleIncrement = 300f / keyCount;
        }

        startAngle = 180f - (keyCount / 2f - 0.5f) * angleIncrement;

        for (int i = 0; i < keyCount; i++) {
            Path arc = new Path();
            arc.arcTo(pathRect, startAngle, sweepAngle);
            pathMeasure.setPath(arc, false);
            float[] pos = new float[2];
            pathMeasure.getPosTan(0, pos, null);

            keyPaths[3][i] = new Path();
            keyPaths[3][i].moveTo(getWidth(), getHeight() / 2f);
            keyPaths[3][i].lineTo(pos[0], pos[1]);

            startAngle += angleIncrement;
        }

        // Position 4: anchored at the bottom-right corner, fan centred on 225°, the upper left.
        keyCount = layouts[4].letterCount();
        sweepAngle = 60;
        angleIncrement = 60;

        keyPaths[4] = new Path[keyCount];

        if (keyCount * angleIncrement > 300f) {
            sweepAngle = angleIncrement = 300f / keyCount;
        }

        startAngle = 225f - (keyCount / 2f - 0.5f) * angleIncrement;

        for (int i = 0; i < keyCount; i++) {
            Path arc = new Path();
            arc.arcTo(pathRect, startAngle, sweepAngle);
            pathMeasure.setPath(arc, false);
            float[] pos = new float[2];
            pathMeasure.getPosTan(0, pos, null);

            keyPaths[4][i] = new Path();
            keyPaths[4][i].moveTo(getWidth(), getHeight());
            keyPaths[4][i].lineTo(pos[0], pos[1]);

            startAngle += angleIncrement;
        }

        // Position 5: anchored at the bottom centre, fan centred on 270°, the top.
        keyCount = layouts[5].letterCount();
        sweepAngle = 60;
        angleIncrement = 60;

        keyPaths[5] = new Path[keyCount];

        if (keyCount * angleIncrement > 300f) {
            sweepAngle = angleIncrement = 300f / keyCount;
        }

        startAngle = 270f - (keyCount / 2f - 0.5f) * angleIncrement;

        for (int i = 0; i < keyCount; i++) {
            Path arc = new Path();
            arc.arcTo(pathRect, startAngle, sweepAngle);
            pathMeasure.setPath(arc, false);
            float[] pos = new float[2];
            pathMeasure.getPosTan(0, pos, null);

            keyPaths[5][i] = new Path();
            keyPaths[5][i].moveTo(getWidth() / 2f, getHeight());
            keyPaths[5][i].lineTo(pos[0], pos[1]);

            startAngle += angleIncrement;
        }

        // Position 6: anchored at the bottom-left corner, fan centred on 315°, the upper right.
        keyCount = layouts[6].letterCount();
        sweepAngle = 60;
        angleIncrement = 60;

        keyPaths[6] = new Path[keyCount];

        if (keyCount * angleIncrement > 300f) {
            sweepAngle = angleIncrement = 300f / keyCount;
        }

        startAngle = 315f - (keyCount / 2f - 0.5f) * angleIncrement;

        for (int i = 0; i < keyCount; i++) {
            Path arc = new Path();
            arc.arcTo(pathRect, startAngle, sweepAngle);
            pathMeasure.setPath(arc, false);
            float[] pos = new float[2];
            pathMeasure.getPosTan(0, pos, null);

            keyPaths[6][i] = new Path();
            keyPaths[6][i].moveTo(0, getHeight());
            keyPaths[6][i].lineTo(pos[0], pos[1]);

            startAngle += angleIncrement;
        }

        // Position 7: anchored at the middle of the left edge, fan centred on 0°, the right side.
        keyCount = layouts[7].letterCount();
        sweepAngle = 60;
        angleIncrement = 60;

        keyPaths[7] = new Path[keyCount];

        if (keyCount * angleIncrement > 300f) {
            sweepAngle = angleIncrement = 300f / keyCount;
        }

        startAngle = 0f - (keyCount / 2f - 0.5f) * angleIncrement;

        for (int i = 0; i < keyCount; i++) {
            Path arc = new Path();
            arc.arcTo(pathRect, startAngle, sweepAngle);
            pathMeasure.setPath(arc, false);
            float[] pos = new float[2];
            pathMeasure.getPosTan(0, pos, null);

            keyPaths[7][i] = new Path();
            keyPaths[7][i].moveTo(0, getHeight() / 2f);
            keyPaths[7][i].lineTo(pos[0], pos[1]);

            startAngle += angleIncrement;
        }
    }

    /**
     * Runs only after the buttons have reached their final positions, since their screen location
     * includes the animated offsets. With no keys, keyRects stays as showLayout left it.
     */
    private void updateKeyRects() {
        if (keyCount < 1)
            return;

        keyRects = new Rect[keyCount];

        for (int i = 0; i < keyCount; i++) {
            Rect rect = new Rect();
            int[] location = new int[2];

            keyButtons[i].getDrawingRect(rect);
            keyButtons[i].getLocationOnScreen(location);

            // Rectangle coordinates now relative to the screen.
            rect.offset(location[0], location[1]);

            keyRects[i] = rect;
        }
    }

    public void removeFromParent() {
        ViewParent parent = getParent();

        // Does nothing when the view is detached or its parent is not a ViewGroup.
        if (parent instanceof ViewGroup)
            ((ViewGroup)parent).removeView(this);
    }

    /**
     * position indexes both layouts and keyPaths, so setLanguage must already have built paths at
     * the current size. The layout's letter count must not exceed eight, the number of pooled
     * buttons.
     */
    public void showLayout(int position) {
        // Drops the previous buttons so that a shorter layout leaves no stale keys attached.
        removeAllViews();

        // Clearing the rectangles blocks touch tracking until every new animation has ended.
        keyRects = null;
        touchedIndex = -1;
        // Restarts the count; each animator that actually starts adds one through
        // onAnimationStart.
        animatingCount = 0;

        currentLayout = layouts[position];
        keyCount = currentLayout.letterCount();

        for (int i = 0; i < currentLayout.letterCount(); i++) {
            addView(keyButtons[i]);

            keyButtons[i].setText(String.valueOf(currentLayout.letterAt(i)));
            // setTarget reads the button's size, which onLayout has already set to keySize.
            keyAnimators[i].setTarget(keyButtons[i], keyPaths[position][i]);
            keyAnimators[i].start();
        }
    }

    public void setLanguage(Language language) {
        // ENGLISH and CHINESE share the English layouts; any other language leaves layouts as it
        // was.
        switch (language) {
            case ENGLISH:
            case CHINESE:
                layouts = KeyLayoutEnglish.values();
                break;
            case FRENCH:
                layouts = KeyLayoutFrench.values();
                break;
            case GERMAN:
                layouts = KeyLayoutGerman.values();
                break;
            case ITALIAN:
                layouts = KeyLayoutItalian.values();
                break;
            case PORTUGUESE:
                layouts = KeyLayoutPortuguese.values();
                break;
            case SPANISH:
                layouts = KeyLayoutSpanish.values();
                break;
            default:
                break;
        }

        buildPaths();
    }

    public char getTouchedCharacter() {
        // Returns the char 0 when no key is under the finger.
        if (touchedIndex == -1)
            return 0;

        return currentLayout.letterAt(touchedIndex);
    }

    // -------------------------------------------------------------------------
    // Animator.AnimatorListener
    //

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    /**
     * The last animation to end triggers the capture of the key bounds.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        synchronized (this) {
            animatingCount--;
        }

        // Wait for all animations to finish before computing the key bounds, which
        // depend on the final on-screen positions of the buttons.
        if (animatingCount == 0)
            updateKeyRects();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        synchronized (this) {
            animatingCount++;
        }
    }

    //
    // Animator.AnimatorListener
    // -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // Layout & touch handling.
    //

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Paths depend on the view size, so they are rebuilt only when the bounds change. Every
        // pooled button, attached or not, is sized to keySize at the origin, and PathAnimator then
        // moves it with setX and setY.
        if (changed) {
            buildPaths();

            for (Button b: keyButtons)
                b.layout(0, 0, keySize, keySize);
        }
    }

    /**
     * Raw coordinates are screen-relative, matching keyRects, and only moves made after the
     * rectangles exist are tracked.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && keyRects != null) {
            final int rawX = (int)event.getRawX();
            final int rawY = (int)event.getRawY();

            // While the finger stays inside the current key, the scan is skipped.
            if (touchedIndex >= 0 && touchedIndex < keyRects.length && keyRects[touchedIndex].contains(rawX, rawY))
                return super.onTouchEvent(event);

            // Leaving every key yields -1, so getTouchedCharacter then returns 0.
            int index = indexAt(rawX, rawY);

            if (index != touchedIndex)
                touchedIndex = index;
        }

        return super.onTouchEvent(event);
    }
}
