/*
 * Switches the input method's keyboard between pages using three cycling buttons: symbol, main and
 * emoji. Each ActionButton holds a list of states, and a click shows the page for its current
 * state, then advances it and wraps at the end. The shared currentButton field records which
 * button was used last, and moving to another button resets the old one. The main button also
 * opens the input method picker on long press and the quick reply popup on a vertical swipe.
 * currentButton is first set by resetButtons.
 */
package net.brasatia.touchone.nimbus.actionbar;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.valnetec.gesture.SwipeUtils;

import net.brasatia.touchone.nimbus.NimbusInputMethod;
import net.brasatia.touchone.nimbus.NimbusKeyboardView.Page;
import net.brasatia.touchone.nimbus.R;

public class ActionBarView extends LinearLayout
{
    /** Instance Variable: Reference to Symbol Button. **/
    private ActionButton symbolButton;
    /** Instance Variable: Reference to Main Button. **/
    private ActionButton mainButton;
    /** Instance Variable: Reference to Emoji Button. **/
    private ActionButton emojiButton;

    /** Instance Variable: Reference to Current Pressed Button. **/
    private ActionButton currentButton;

    /** Instance Variable: Click Listener of Symbol Button. **/
    private OnClickListener symbolClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if (currentButton != symbolButton) // switch from other buttons
            {
                // Sends the button being left back to index 0, so returning to it later starts
                // from its first page rather than where it stopped.
                currentButton.resetState();
                currentButton = symbolButton;
            }
            // The page comes from the state before advancing: on a fresh switch to symbol, index 0
            // shows SYMBOL_PAGE_0 and moves to index 1, and the next click shows SYMBOL_PAGE_1,
            // then wraps.
            switch (symbolButton.getCurrentState())
            {
                case R.attr.state_symbol_0:
                    NimbusInputMethod.getInstance().getKeyboardView().showPage(Page.SYMBOL_PAGE_0);
                    break;
                case R.attr.state_symbol_1:
                    NimbusInputMethod.getInstance().getKeyboardView().showPage(Page.SYMBOL_PAGE_1);
                    break;
            }
            symbolButton.advanceState();
        }
    };

    /** Instance Variable: Click Listener of Main Button. **/
    private OnClickListener mainClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if (currentButton != mainButton) // switch from other buttons
            {
                currentButton.resetState();
                currentButton = mainButton;
            }
            // After resetButtons, main sits at index 1 (state_number), so its first click shows
            // NUMBER and the next shows MAIN. After returning from another button, main is at
            // index 0 and shows MAIN.
            switch (mainButton.getCurrentState())
            {
                case R.attr.state_alphabet:
                    NimbusInputMethod.getInstance().getKeyboardView().showPage(Page.MAIN);
                    break;
                case R.attr.state_number:
                    NimbusInputMethod.getInstance().getKeyboardView().showPage(Page.NUMBER);
                    break;
            }
            mainButton.advanceState();
        }
    };

    /** Instance Variable: Click Listener of Emoji Button. **/
    private OnClickListener emojiClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if (currentButton != emojiButton) // switch from other buttons
            {
                currentButton.resetState();
                currentButton = emojiButton;
            }
            // Successive clicks walk EMOJI_PAGE_0 to EMOJI_PAGE_5, and the modulo in advanceState
            // takes index 5 back to 0, so the seventh click shows EMOJI_PAGE_0 again.
            switch (emojiButton.getCurrentState())
            {
                case R.attr.state_emoji_0:
                    NimbusInputMethod.getInstance().getKeyboardView().showPage(Page.EMOJI_PAGE_0);
                    break;
                case R.attr.state_emoji_1:
                    NimbusInputMethod.getInstance().getKeyboardView().showPage(Page.EMOJI_PAGE_1);
                    break;
                case R.attr.state_emoji_2:
                    NimbusInputMethod.getInstance().getKeyboardView().showPage(Page.EMOJI_PAGE_2);
                    break;
                case R.attr.state_emoji_3:
                    NimbusInputMethod.getInstance().getKeyboardView().showPage(Page.EMOJI_PAGE_3);
                    break;
                case R.attr.state_emoji_4:
                    NimbusInputMethod.getInstance().getKeyboardView().showPage(Page.EMOJI_PAGE_4);
                    break;
                case R.attr.state_emoji_5:
                    NimbusInputMethod.getInstance().getKeyboardView().showPage(Page.EMOJI_PAGE_5);
                    break;
            }
            emojiButton.advanceState();
        }
    };

    /** Instance Variable: Long Click Listener of Main Button. */
    private OnLongClickListener mainLongClickListener = new OnLongClickListener() {
        // Returning true consumes the long press, so the click listener does not also run when the
        // finger lifts.
        @Override
        public boolean onLongClick(View v) {
            NimbusInputMethod.getInstance().commitEditorText();
            final InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showInputMethodPicker();
            return true;
        }
    };

    /**
     * Constructor: Instantiate ActionBarView (Called by LayoutInflater)
     *
     * @param context
     *            Android Context
     * @param attrs
     *            Attribute Set defined in layout.xml
     */
    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns all three buttons to index 0, makes main current, then advances it to index 1, so
     * the next main click shows NUMBER. It uses the references set in onFinishInflate.
     */
    public void resetButtons() {
        mainButton.resetState();
        symbolButton.resetState();
        emojiButton.resetState();
        currentButton = mainButton;
        mainButton.advanceState();
    }

    /** Override Android View Event: After Inflation, Setup All View References and Listeners */
    @Override
    protected void onFinishInflate() {
        // The children exist once this runs, so the lookups below can find the buttons. A view of
        // another type with one of these ids makes the cast throw ClassCastException.
        super.onFinishInflate();

        // Setup Reference
        symbolButton = (ActionButton) findViewById(R.id.actionbar_button_symbol);
        mainButton   = (ActionButton) findViewById(R.id.actionbar_button_main);
        emojiButton  = (ActionButton) findViewById(R.id.actionbar_button_emoji);

        // Setup State List
        symbolButton.setStateList(new int[]{
                R.attr.state_symbol_0,
                R.attr.state_symbol_1
        });
        mainButton.setStateList(new int[]{
                R.attr.state_alphabet,
                R.attr.state_number
        });
        // setStateList also resets each button to index 0.
        emojiButton.setStateList(new int[]{
                R.attr.state_emoji_0,
                R.attr.state_emoji_1,
                R.attr.state_emoji_2,
                R.attr.state_emoji_3,
                R.attr.state_emoji_4,
                R.attr.state_emoji_5
        });

        // Setup Click Listener
        symbolButton.setOnClickListener(symbolClickListener);
        mainButton.setOnClickListener(mainClickListener);
        emojiButton.setOnClickListener(emojiClickListener);

        mainButton.setLongClickable(true);
        mainButton.setOnLongClickListener(mainLongClickListener);

        mainButton.setOnTouchListener(new OnTouchListener() {
            private PointF startPoint = new PointF();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // The down position is kept in one reused PointF, so only the latest press is
                    // compared with the up position.
                    startPoint.set(event.getX(), event.getY());
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    PointF endPoint = new PointF(event.getX(), event.getY());

                    // A vertical swipe on the main button opens the quick reply popup, and the same
                    // up event can still trigger a click.
                    if (SwipeUtils.isVerticalSwipe(startPoint, endPoint)) {
                        NimbusInputMethod.getInstance().showQuickReplyPopup();
                    }
                }

                // Returning false leaves the event unconsumed, so the button's own handling still
                // sees the down event and can raise the long click.
                return false;
            }
        });
    }
}
