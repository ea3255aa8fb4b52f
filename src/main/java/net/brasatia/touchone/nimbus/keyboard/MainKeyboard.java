/*
 * Draws an eight-sector touch keyboard and turns touches on it into digits and characters for the
 * input method. The constructor reads theme attributes for the background, the three shift images
 * and a layout style; onLayout then builds, for that style, eight hit regions and eight highlight
 * shapes that share indexes with KeyGroup.values(). Every touch goes to CocoGestureDetector, which
 * calls back here: onDown picks and highlights a sector and stores its index in pressedIndex, and
 * later callbacks read that index to send a digit on tap, a slot character on swipe, or to open
 * and read an expandable popup after a long press. resetState ends each gesture by hiding the
 * highlight and dropping the popup.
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
import net.brasatia.touchone.nimbus.expandable.ExpandableKeyView;
import net.brasatia.touchone.nimbus.model.MetaState;

public class MainKeyboard extends ViewGroup implements CocoGestureDetector.Listener {

    /**
     * Taken from KeyGroup.values(), so sector index i maps to the constant with ordinal i; the
     * enum's declaration order therefore decides which letters sit in which sector.
     */
    private KeyGroup[] keyGroups;
    /**
     * Sector index set by onDown, or -1 when the down landed outside every region; onTap, onSwipe
     * and onLongPress index keyGroups with it.
     */
    private int pressedIndex = -1;

    private ImageView keyImage = null;
    private Drawable lowercaseDrawable;
    private Drawable uppercaseDrawable;
    private Drawable capDrawable;
    /**
     * Layer drawn over the background; it is hidden with alpha 0 and shown at alpha 255 with its
     * shape swapped to the pressed sector.
     */
    private ShapeDrawable highlight = new ShapeDrawable();

    /**
     * Non-null only from a long press until the next resetState, and used by onDrag and onSwipeEnd
     * to reach the popup.
     */
    private ExpandableKeyView keyPopup = null;
    private final CocoGestureDetector gestureDetector;

    /**
     * Parallel to regions: shapes are the drawn highlights and regions are the hit-test areas,
     * both null until the first onLayout with changed set.
     */
    private PathShape[] shapes;
    private Region[] regions;
    /**
     * 0 builds circle shapes, 1 rounded-rectangle shapes and 2 circle shapes with a flat bottom
     * cut; onLayout builds nothing for any other value.
     */
    private int layoutStyle;

    public MainKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroup skips its own drawing by default, and turning that off lets the layered
        // background with the highlight draw.
        setWillNotDraw(false);

        // screen related style
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(new int[] {R.attr.screen_shape, R.attr.main_keyboard_bg,
                                                                                          R.attr.main_lowercase, R.attr.main_uppercase, R.attr.main_capon});
        // The index passed to getInt and getResourceId is the position in the attribute array
        // above, so reordering that array changes which attribute each line reads.
        layoutStyle = typedArray.getInt(0, 0);    // circle by default

        int backgroundId = typedArray.getResourceId(1, R.drawable.main_keyboard_round_black);    // black by default
        int lowercaseId = typedArray.getResourceId(2, R.drawable.main_lowercase_round);          // lowercase round by default
        lowercaseDrawable = context.getDrawable(lowercaseId);
        int uppercaseId = typedArray.getResourceId(3, R.drawable.main_uppercase_round);          // uppercase round by default
        uppercaseDrawable = context.getDrawable(uppercaseId);
        int capId = typedArray.getResourceId(4, R.drawable.main_cap_round);                      // cap round by default
        capDrawable = context.getDrawable(capId);
        typedArray.recycle();

        // normal highlighting
        highlight.getPaint().setColor(ContextCompat.getColor(context, R.color.key_highlight));
        // Starts hidden; onDown makes it visible once a sector is pressed.
        highlight.setAlpha(0);
        // The highlight comes after the background, so it paints on top of it.
        Drawable[] layers = new Drawable[] {context.getDrawable(backgroundId), highlight};
        setBackground(new LayerDrawable(layers));

        // gesture detector
        gestureDetector = new CocoGestureDetector(context, this);
        // Long-press timing comes from ConfigManager, which makes the popup delay a user setting
        // rather than the detector's default.
        gestureDetector.setLongPressTimeout(ConfigManager.getInstance().getLongPressDelay());

        // key image
        keyImage = new ImageView(context);
        keyImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // The single child; onLayout sizes it to fill the view, and it shows no letters until
        // setShiftState gives it a drawable.
        addView(keyImage);
        keyGroups = KeyGroup.values();
    }

    /**
     * Tests the regions in index order and returns the first that contains the point, or -1 for
     * the center hole or any point outside the view; it needs onLayout to have filled regions
     * first.
     */
    private int keyAt(int x, int y) {
        for (int i = 0; i < 8; ++i) {
            if (regions[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Skips '\0', the empty-slot marker in KeyGroup tables, so an empty popup slot enters nothing.
     */
    private void commitChar(char ch) {
        if (ch != '\0') {
            NimbusInputMethod.getInstance().inputChar(ch);
        }
    }

    /**
     * Builds eight wedges from the view's edges to its center, cut by an inner rounded rectangle
     * so the keys form a frame. Wedge borders fall at 30% and 70% along each edge, and the keys go
     * clockwise from index 0 at the top-left corner to index 7 on the left edge. For width 400 the
     * touch hole spans 56..344 and the drawn hole spans 48..352, each with a corner radius of 40,
     * so a key's touch area reaches 8 px further inward than its highlight.
     */
    private void buildRoundedRectShapes() {
        regions = new Region[8];
        shapes = new PathShape[8];

        // coordinates
        float width = getWidth();
        float height = getHeight();
        PointF center = new PointF(width / 2, height / 2);
        // Region.setPath rasterizes a path only inside this clip, which keeps every hit region
        // within the view's bounds.
        Region clip = new Region(0, 0, getWidth(), getHeight());
        Path edge;
        PathShape shape;
        Region region;

        // holes
        Path selfHole = new Path();
        float selfHoleMin = width * 0.14f;
        float selfHoleMax = width - selfHoleMin;
        // The vertical inset also uses a fraction of width, so on a non-square view the top and
        // bottom margins follow width rather than height.
        selfHole.addRoundRect(new RectF(selfHoleMin, selfHoleMin, selfHoleMax, height - selfHoleMin), width / 10, width / 10, Path.Direction.CCW);

        Path internalHole = new Path();
        float internalHoleMin = width * 0.12f;
        float internalHoleMax = width - internalHoleMin;
        internalHole.addRoundRect(new RectF(internalHoleMin, internalHoleMin, internalHoleMax, height - internalHoleMin), width / 10, width / 10, Path.Direction.CCW);

        // key 0
        edge = new Path();
        edge.moveTo(0, 0);
        edge.lineTo(width * 0.3f, 0);
        edge.lineTo(center.x, center.y);
        edge.lineTo(0, height * 0.3f);
        edge.close();
        // Removing the larger-inset hole first gives the wider area used for touch.
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        // The region must be taken here, before the next op changes edge in place; moving it below
        // that op would shrink the touch area to the drawn shape.
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        // With standard size width by height, the path scales to the highlight drawable's bounds,
        // which match the background layer covering the whole view.
        shape = new PathShape(edge, width, height);
        regions[0] = region;
        shapes[0] = shape;

        // key 1
        edge = new Path();
        edge.moveTo(width * 0.3f, 0);
        edge.lineTo(width * 0.7f, 0);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[1] = region;
        shapes[1] = shape;

        // key 2
        edge = new Path();
        edge.moveTo(width * 0.7f, 0);
        edge.lineTo(width, 0);
        edge.lineTo(width, height * 0.3f);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[2] = region;
        shapes[2] = shape;

        // key 3
        edge = new Path();
        edge.moveTo(width, height * 0.3f);
        edge.lineTo(width, height * 0.7f);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[3] = region;
        shapes[3] = shape;

        // key 4
        edge = new Path();
        edge.moveTo(width, height * 0.7f);
        edge.lineTo(width, height);
        edge.lineTo(width * 0.7f, height);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[4] = region;
        shapes[4] = shape;

        // key 5
        edge = new Path();
        edge.moveTo(width * 0.7f, height);
        edge.lineTo(width * 0.3f, height);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[5] = region;
        shapes[5] = shape;

        // key 6
        edge = new Path();
        edge.moveTo(width * 0.3f, height);
        edge.lineTo(0, height);
        edge.lineTo(0, height * 0.7f);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[6] = region;
        shapes[6] = shape;

        // key 7
        edge = new Path();
        edge.moveTo(0, height * 0.3f);
        edge.lineTo(0, height * 0.7f);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[7] = region;
        shapes[7] = shape;
    }

    /**
     * Uses the same eight wedges as the rounded-rectangle layout but cuts them with circles
     * centered in the view; the corner wedges still reach the view's corners, so a touch there
     * counts for keys 0, 2, 4 and 6.
     */
    private void buildCircleShapes() {
        regions = new Region[8];
        shapes = new PathShape[8];

        // coordinates
        float width = getWidth();
        float height = getHeight();
        PointF center = new PointF(width / 2, height / 2);
        Region clip = new Region(0, 0, getWidth(), getHeight());
        Path edge;
        PathShape shape;
        Region region;

        // holes
        Path selfHole = new Path();
        // Radius w/2 - 0.14w = 0.36w, e.g. 144 px for width 400, so touches count from 144 px out
        // from the center.
        selfHole.addCircle(center.x, center.y, width / 2 - width * 0.14f, Path.Direction.CCW);

        Path internalHole = new Path();
        // Radius 0.40w, e.g. 160 px for width 400: the drawn highlight starts 16 px further out
        // than the touch area.
        internalHole.addCircle(center.x, center.y, width / 2 - width * 0.10f, Path.Direction.CCW);

        // key 0
        edge = new Path();
        edge.moveTo(0, 0);
        edge.lineTo(width * 0.3f, 0);
        edge.lineTo(center.x, center.y);
        edge.lineTo(0, height * 0.3f);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[0] = region;
        shapes[0] = shape;

        // key 1
        edge = new Path();
        edge.moveTo(width * 0.3f, 0);
        edge.lineTo(width * 0.7f, 0);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[1] = region;
        shapes[1] = shape;

        // key 2
        edge = new Path();
        edge.moveTo(width * 0.7f, 0);
        edge.lineTo(width, 0);
        edge.lineTo(width, height * 0.3f);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[2] = region;
        shapes[2] = shape;

        // key 3
        edge = new Path();
        edge.moveTo(width, height * 0.3f);
        edge.lineTo(width, height * 0.7f);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[3] = region;
        shapes[3] = shape;

        // key 4
        edge = new Path();
        edge.moveTo(width, height * 0.7f);
        edge.lineTo(width, height);
        edge.lineTo(width * 0.7f, height);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[4] = region;
        shapes[4] = shape;

        // key 5
        edge = new Path();
        edge.moveTo(width * 0.7f, height);
        edge.lineTo(width * 0.3f, height);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[5] = region;
        shapes[5] = shape;

        // key 6
        edge = new Path();
        edge.moveTo(width * 0.3f, height);
        edge.lineTo(0, height);
        edge.lineTo(0, height * 0.7f);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[6] = region;
        shapes[6] = shape;

        // key 7
        edge = new Path();
        edge.moveTo(0, height * 0.3f);
        edge.lineTo(0, height * 0.7f);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[7] = region;
        shapes[7] = shape;
    }

    /**
     * A circle layout whose holes lose their bottom strip, so the bottom keys keep their area
     * across a flat band along the lower edge.
     */
    private void buildCircleCutShapes() {
        regions = new Region[8];
        shapes = new PathShape[8];

        // coordinates
        float width = getWidth();
        float height = getHeight();
        PointF center = new PointF(width / 2, height / 2);
        Region clip = new Region(0, 0, getWidth(), getHeight());
        Path edge;
        PathShape shape;
        Region region;

        // holes
        Path selfHole = new Path();
        // Radius 0.38w; for width 400 that is 152 px, against 160 px for the drawn hole below.
        selfHole.addCircle(center.x, center.y, width / 2 - width * 0.12f, Path.Direction.CCW);
        Path selfHoleCut = new Path();
        selfHoleCut.addRect(0, 4 * height / 5, width, height, Path.Direction.CCW);
        // Subtracting the strip from the hole leaves the hole ending at 4h/5 (y = 320 for height
        // 400), so the bottom keys cover the full width of that strip.
        selfHole.op(selfHoleCut, Path.Op.DIFFERENCE);

        Path internalHole = new Path();
        internalHole.addCircle(center.x, center.y, width / 2 - width * 0.10f, Path.Direction.CCW);
        Path internalHoleCut = new Path();
        internalHoleCut.addRect(0, 5 * height / 6, width, height, Path.Direction.CCW);
        // The drawn cut starts lower, at 5h/6 (about 333 px for height 400), so the highlight band
        // is thinner than the touch band.
        internalHole.op(internalHoleCut, Path.Op.DIFFERENCE);

        // key 0
        edge = new Path();
        edge.moveTo(0, 0);
        edge.lineTo(width * 0.3f, 0);
        edge.lineTo(center.x, center.y);
        edge.lineTo(0, height * 0.3f);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[0] = region;
        shapes[0] = shape;

        // key 1
        edge = new Path();
        edge.moveTo(width * 0.3f, 0);
        edge.lineTo(width * 0.7f, 0);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[1] = region;
        shapes[1] = shape;

        // key 2
        edge = new Path();
        edge.moveTo(width * 0.7f, 0);
        edge.lineTo(width, 0);
        edge.lineTo(width, height * 0.3f);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[2] = region;
        shapes[2] = shape;

        // key 3
        edge = new Path();
        edge.moveTo(width, height * 0.3f);
        edge.lineTo(width, height * 0.7f);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[3] = region;
        shapes[3] = shape;

        // key 4
        edge = new Path();
        edge.moveTo(width, height * 0.7f);
        edge.lineTo(width, height);
        edge.lineTo(width * 0.7f, height);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[4] = region;
        shapes[4] = shape;

        // key 5
        edge = new Path();
        edge.moveTo(width * 0.7f, height);
        edge.lineTo(width * 0.3f, height);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[5] = region;
        shapes[5] = shape;

        // key 6
        edge = new Path();
        edge.moveTo(width * 0.3f, height);
        edge.lineTo(0, height);
        edge.lineTo(0, height * 0.7f);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[6] = region;
        shapes[6] = shape;

        // key 7
        edge = new Path();
        edge.moveTo(0, height * 0.3f);
        edge.lineTo(0, height * 0.7f);
        edge.lineTo(center.x, center.y);
        edge.close();
        edge.op(selfHole, Path.Op.DIFFERENCE);
        region = new Region();
        region.setPath(edge, clip);
        edge.op(internalHole, Path.Op.DIFFERENCE);
        shape = new PathShape(edge, width, height);
        regions[7] = region;
        shapes[7] = shape;
    }

    /**
     * pressedIndex is left as it is; the next onDown overwrites it.
     */
    public void resetState() {
        highlight.setAlpha(0);
        if (keyPopup != null) {
            keyPopup.removeFromParent();
            keyPopup = null;
        }
    }

    @Override
    public void onSwipeMove(MotionEvent down, MotionEvent move, int direction) {
        return;
    }

    /**
     * Swaps the letter image for the shift state; any other MetaState value throws instead of
     * leaving a stale image.
     */
    public void setShiftState(MetaState metaState) {
        switch (metaState) {
            case META_CAP_LOCKED:
                keyImage.setImageDrawable(capDrawable);
                break;
            case META_SHIFT_ON:
                keyImage.setImageDrawable(uppercaseDrawable);
                break;
            case META_SHIFT_OFF:
                keyImage.setImageDrawable(lowercaseDrawable);
                break;
            default:
                throw new IllegalArgumentException("<MainKeyboard.setShiftState()>: invalid meta state!");
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Coordinates are truncated to int because Region.contains takes integer pixels.
        pressedIndex = keyAt((int) motionEvent.getX(), (int) motionEvent.getY());
        if (pressedIndex == -1) {
            // Returning false reports the down as unhandled when it misses every key, and the
            // highlight stays hidden.
            return false;
        }
        highlight.setShape(shapes[pressedIndex]);
        highlight.setAlpha(255);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        // The popup is added through the input method's keyboard view rather than as a child of
        // this view, and it shows the layout for the pressed group's id.
        keyPopup = NimbusInputMethod.getInstance().getKeyboardView().addExpandableKeyView();
        keyPopup.showLayout(keyGroups[pressedIndex].getGroupId());
        NimbusInputMethod.getInstance().vibrateKey();
    }

    @Override
    public void onSwipeEnd(MotionEvent down, MotionEvent move, int direction) {
        if (keyPopup != null) {
            // Forwards the current move event to the popup, if one is showing, so it receives the
            // finger's position.
            keyPopup.dispatchTouchEvent(move);
        }
    }

    @Override
    public boolean onTap(MotionEvent motionEvent) {
        NimbusInputMethod.getInstance().vibrateKey();
        // Sends the group id, not the sector index; for example, sector 4 is WXYZ and sends 4.
        NimbusInputMethod.getInstance().inputDigit(keyGroups[pressedIndex].getGroupId());
        resetState();
        return true;
    }

    @Override
    public boolean onSwipe(MotionEvent down, MotionEvent up, int direction) {
        // direction is used directly as an index into the group's 12 slots, so it must lie in
        // 0..11; for ABC, direction 0 gives 'a' and direction 6 gives '\0', which enters nothing.
        char ch = keyGroups[pressedIndex].charAt(direction);
        if (ch != '\0') {
            NimbusInputMethod.getInstance().inputChar(ch);
        }
        resetState();
        return true;
    }

    @Override
    public boolean onUp(MotionEvent motionEvent) {
        resetState();
        return true;
    }

    @Override
    public boolean onDrag(MotionEvent down, MotionEvent move, int direction) {
        if (keyPopup != null) {
            // Enters whatever character the popup reports under the finger, passing through
            // commitChar so that an empty slot enters nothing.
            commitChar(keyPopup.getTouchedCharacter());
        }
        resetState();
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The shapes depend only on the view's size, so they are rebuilt only when the bounds
        // change, and every earlier region or shape is replaced.
        if (changed) {
            keyImage.layout(0, 0, getWidth(), getHeight());
            switch (layoutStyle) {
                case 0:
                    buildCircleShapes();
                    break;
                case 1:
                    buildRoundedRectShapes();
                    break;
                case 2:
                    buildCircleCutShapes();
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes through the detector, and its result decides whether this view
        // keeps receiving the rest of the gesture.
        return gestureDetector.handleTouch(event);
    }
}
