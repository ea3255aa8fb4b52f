/*
 * Candidate slot that shows a primary and a secondary string and turns gestures on itself into
 * input-method actions. Every touch goes to a CocoGestureDetector, which calls the listener
 * methods here: a tap commits the primary text, and a long press or a swipe in sectors 5 to 7
 * opens the expanded candidate list. The two text views are looked up only in onFinishInflate, so
 * the view must be inflated from a layout with text1 and text2 children before setCandidates or a
 * tap.
 */
package net.brasatia.touchone.nimbus.candidateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.valnetec.gesture.CocoGestureDetector;

import net.brasatia.touchone.nimbus.NimbusInputMethod;

public class CandidateViewCn extends CandidateViewBase implements CocoGestureDetector.Listener {
    private CocoGestureDetector gestureDetector;

    private TextView primaryText;
    private TextView secondaryText;

    public CandidateViewCn(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        gestureDetector = new CocoGestureDetector(context, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        primaryText = (TextView) findViewById(android.R.id.text1);
        secondaryText = (TextView) findViewById(android.R.id.text2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns whatever the detector reports instead of the default LinearLayout handling.
        return gestureDetector.handleTouch(event);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onDrag(MotionEvent down, MotionEvent move, int sector) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        NimbusInputMethod.getInstance().showExpandedCandidates();
    }

    @Override
    public boolean onSwipe(MotionEvent start, MotionEvent end, int sector) {
        // Swipes in sectors 5 to 7 show the expanded candidates list
        if (sector >= 5 && sector <= 7) {
            NimbusInputMethod.getInstance().showExpandedCandidates();
        }
        return true;
    }

    @Override
    public void onSwipeEnd(MotionEvent down, MotionEvent up, int sector) {

    }

    @Override
    public void onSwipeMove(MotionEvent down, MotionEvent move, int sector) {

    }

    @Override
    public boolean onTap(MotionEvent motionEvent) {
        // Commits whatever the primary line currently shows; the secondary line is never committed
        // from here.
        String candidate = primaryText.getText().toString();
        NimbusInputMethod.getInstance().commitCandidate(candidate);
        return true;
    }

    @Override
    public boolean onUp(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void setCandidates(String primary, String secondary) {
        // When hidden, the previous texts stay in the views unchanged.
        if (primary == null || primary.isEmpty()) {
            // Hide this view (but leave a gap)
            setVisibility(INVISIBLE);
        } else {
            this.setVisibility(VISIBLE);
            primaryText.setText(primary);
            if (secondary == null || secondary.isEmpty()) {
                secondaryText.setText("");
            } else {
                secondaryText.setText(secondary);
            }
        }
    }
}
