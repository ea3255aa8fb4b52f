/*
 * Gives the keyboard's own text field gesture controls in place of normal touch editing. Every
 * touch goes to a CocoGestureDetector: the swipe sector picks a special key from keyTypes, a tap
 * enters a space and a long press vibrates. A backspace swipe held long enough starts a thread
 * that posts a backspace every 100 ms until the swipe ends. Text reads and edits go through a
 * BaseInputConnection bound to this field.
 */
package net.brasatia.touchone.nimbus;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;

import com.valnetec.gesture.CocoGestureDetector;

import net.brasatia.touchone.nimbus.model.SpecialKey;

public class EditTextEx extends AppCompatEditText implements CocoGestureDetector.Listener {

    private final CocoGestureDetector detector;
    /**
     * Milliseconds from the touch down after which a held backspace swipe starts repeating.
     */
    private final long holdDelay = 1000;

    private BaseInputConnection inputConnection;
    private Thread repeatThread;
    private Runnable repeatTask;
    private Handler repeatHandler;

    // Key triggered by a swipe, indexed by direction sector
    private SpecialKey[] keyTypes;

    public EditTextEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        repeatThread = null;
        // Loops until stopRepeat interrupts it. An interrupt that arrives outside sleep still ends
        // the loop at the next sleep.
        repeatTask = new Runnable() {

            @Override
            public void run() {
                boolean repeat = true;
                while (repeat) {
                    Message msg = new Message();
                    repeatHandler.sendMessage(msg);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        repeat = false;
                    }
                }
            }
        };
        // Built on the constructing thread, so each posted message runs onBackspace there, one
        // backspace per 100 ms tick.
        repeatHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                NimbusInputMethod.getInstance().onBackspace();
                super.handleMessage(msg);
            }
        };
        detector = new CocoGestureDetector(context, this);
        detector.setLongPressTimeout(ConfigManager.getInstance().getLongPressDelay());
        // Sectors 11, 0 and 1 (around down) give a new line. 2 to 4 (around right) close the
        // window, 5 to 7 (around up) toggle shift and 8 to 10 (around left) backspace.
        keyTypes = new SpecialKey[] { SpecialKey.NEW_LINE, SpecialKey.NEW_LINE, SpecialKey.CLOSE, SpecialKey.CLOSE,
                SpecialKey.CLOSE, SpecialKey.SHIFT, SpecialKey.SHIFT, SpecialKey.SHIFT, SpecialKey.BACK_SPACE,
                SpecialKey.BACK_SPACE, SpecialKey.BACK_SPACE, SpecialKey.NEW_LINE };
        // This full-editor connection returns this view's text from getEditable, so the wrapper
        // methods below act on this field itself.
        inputConnection = new BaseInputConnection(this, true) {

            @Override
            public Editable getEditable() {
                return EditTextEx.this.getEditableText();
            }
        };
    }

    private void handleKey(SpecialKey key) {
        switch (key) {
        case NEW_LINE:
            // Code point 10 is a line feed.
            NimbusInputMethod.getInstance().commitCodePoint(10);
            break;
        case BACK_SPACE:
            NimbusInputMethod.getInstance().onBackspace();
            break;
        case SHIFT:
            NimbusInputMethod.getInstance().toggleShift();
            break;
        case CLOSE:
            NimbusInputMethod.getInstance().hideWindow();
            break;
        default:
            break;
        }
    }

    public CharSequence getSelectedText(int flags) {
        return inputConnection.getSelectedText(flags);
    }

    public CharSequence getTextBeforeCursor(int length, int flags) {
        return inputConnection.getTextBeforeCursor(length, flags);
    }

    @Override
    public void onSwipeMove(MotionEvent down, MotionEvent move, int direction) {
        // Time is measured from the gesture's down time, so a left swipe held 1200 ms starts the
        // repeat on its next move. isRepeating keeps it to one thread.
        if (!isRepeating() && move.getEventTime() - move.getDownTime() > holdDelay) {
            final SpecialKey actKey = keyTypes[direction];
            if (actKey == SpecialKey.BACK_SPACE) {
                startRepeat();
            }
        }
    }

    public boolean deleteSelection() {
        boolean backspace = false;
        // BaseInputConnection gives null for an empty selection, so only a real selection is
        // deleted.
        CharSequence selectedText = getSelectedText(0);
        if (selectedText != null) {
            backspace = true;
            final int length = selectedText.length();
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();
            // A selection can run backwards. Start 7 and end 3 are swapped to 3..7, the cursor
            // goes to 7, and the 4 characters before it are deleted.
            if (selectionEnd < selectionStart) {
                int tempIndex = selectionEnd;
                selectionEnd = selectionStart;
                selectionStart = tempIndex;
            }
            setSelection(selectionEnd, selectionEnd);
            deleteSurroundingText(length, 0);
        }
        return backspace;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    public boolean commitText(CharSequence text, int newCursorPosition) {
        return inputConnection.commitText(text, newCursorPosition);
    }

    public void startRepeat() {
        repeatThread = new Thread(repeatTask);
        repeatThread.start();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        NimbusInputMethod.getInstance().vibrateKey();
    }

    @Override
    public void onSwipeEnd(MotionEvent down, MotionEvent up, int direction) {
    }

    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return inputConnection.deleteSurroundingText(beforeLength, afterLength);
    }

    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        return inputConnection.setComposingText(text, newCursorPosition);
    }

    /**
     * Assumes a repeat was started; callers check isRepeating first.
     */
    public void stopRepeat() {
        repeatThread.interrupt();
        repeatThread = null;
    }

    @Override
    public boolean onTap(MotionEvent e) {
        NimbusInputMethod.getInstance().vibrateKey();
        NimbusInputMethod.getInstance().onSpace();
        return true;
    }

    @Override
    public boolean onSwipe(MotionEvent down, MotionEvent move, int direction) {
        // Releasing a held backspace swipe stops the repeat and still applies one more backspace
        // through handleKey.
        if (isRepeating()) {
            stopRepeat();
        }
        final SpecialKey actKey = keyTypes[direction];
        handleKey(actKey);
        return true;
    }

    public boolean isRepeating() {
        return (repeatThread != null && repeatThread.isAlive());
    }

    @Override
    public boolean onUp(MotionEvent e) {
        // Only the release after a motionless long press reaches the base EditText handling,
        // because the down and the moves went to the detector.
        super.onTouchEvent(e);
        return true;
    }

    @Override
    public boolean onDrag(MotionEvent down, MotionEvent move, int direction) {
        return true;
    }

    public boolean finishComposing() {
        return inputConnection.finishComposingText();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.handleTouch(event);
    }

}
