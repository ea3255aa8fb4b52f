/*
 * Base class for the keyboard tests. start builds a fresh EditText with the cursor after its text
 * and starts a Host on it through StartExample, keeping both in fields. view, text and bar read
 * from those fields; text reads the keyboard's own editor, not the field. shows and ringShows
 * compare drawables by their bitmap pixels.
 */
package net.brasatia.touchone.nimbus;

import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/** Starts the keyboard as the system does, on a field holding some text, and reads its editor. */
public abstract class KeyboardCase {
    /**
     * A point inside the keyboard's editor view where tests tap and swipe.
     */
    static final PointF AREA = new PointF(100, 50);

    /** Records hideWindow, which the system's window would otherwise swallow. */
    public static class Host extends NimbusInputMethod {
        /**
         * Counts hideWindow calls on this instance; each new Host starts again at 0.
         */
        int hidden;

        @Override
        public void hideWindow() {
            hidden++;
            super.hideWindow();
        }
    }

    Host ime;
    EditText field;

    Host start(String tag, String text) {
        field = new EditText(RuntimeEnvironment.getApplication());
        field.setText(text);
        // With the cursor at the end, typed words follow the given text, e.g. "so " then a word.
        field.setSelection(text.length());
        ime = StartExample.startKeyboard(Host.class, tag, field);
        return ime;
    }

    NimbusKeyboardView view() {
        return ime.getKeyboardView();
    }

    String text() {
        return view().getEditText().getText().toString();
    }

    String bar(int id) {
        return ((TextView) view().getCandidateView().findViewById(id)).getText().toString();
    }

    /** Whether an image view shows the given bitmap drawable. */
    public static boolean shows(ImageView view, int drawableId) {
        Drawable expected = RuntimeEnvironment.getApplication().getDrawable(drawableId);
        // Compares pixels with sameAs, because getDrawable loads a new object; both must be
        // BitmapDrawables or the cast throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(((BitmapDrawable) expected).getBitmap());
    }

    /** Whether a ring keyboard's image is the given drawable. */
    static boolean ringShows(ViewGroup ring, int drawableId) {
        return shows((ImageView) ring.getChildAt(0), drawableId);
    }
}
