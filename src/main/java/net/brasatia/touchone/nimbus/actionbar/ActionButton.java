package net.brasatia.touchone.nimbus.actionbar;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Button that cycles through a list of drawable state attributes and exposes the current one to
 * its state-list drawable.
 */
public class ActionButton extends AppCompatButton
{
    /** Instance Variable: State List (Integer Array) */
    private int[] stateList = null;
    /** Instance Variable: Index of State List */
    private int stateIndex  = 0;

    /**
     * Constructor: Instantiate ActionButton (Called by LayoutInflater)
     *
     * @param context
     *            Android Context
     * @param attrs
     *            Attribute Set defined in layout.xml
     */
    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reset button state. Next state will be first state.  */
    public void resetState() {
        stateIndex = 0;
        refreshDrawableState();
    }

    /** Advance button state to next state. */
    public void advanceState() {
        // Wraps to 0 after the last entry, e.g. with length 2 the index goes 0, 1, 0. setStateList
        // must run first.
        stateIndex = (++stateIndex) % stateList.length;
        refreshDrawableState();
    }

    /** Get current state */
    public int getCurrentState() {
        return stateList[stateIndex];
    }

    /** Override This Method to Customize Button State */
    @Override
    protected int[] onCreateDrawableState(int extraSpace)
    {
        // One extra slot is reserved for the custom state merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace+1);

        // stateList is null until setStateList runs.
        if (stateList != null) {
            mergeDrawableStates(drawableState, new int[]{stateList[stateIndex]});
        }
        return drawableState;
    }

    /** Override This Method to Customize Button Size (Height = Width) */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is forced to the measured width, so the button stays square.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    /** Set the state list. The states will be applied sequentially when the button is clicked */
    public void setStateList(int [] stateList)
    {
        this.stateList  = stateList;
        resetState();
    }
}
