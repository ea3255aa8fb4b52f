/*
 * Checks the keyboard's secondary pages and popups. These are the long-press letter fan, the
 * action bar's number, symbol and emoji pages on the ring, the quick-reply list, and the confirm
 * button that writes the keyboard's text into the field. A ring page is identified by the drawable
 * its first child shows. text() reads the keyboard's own editor, while field shows what reached
 * the app.
 */
package net.brasatia.touchone.nimbus;

import static net.brasatia.touchone.nimbus.Touch.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.time.Duration;

import net.brasatia.touchone.nimbus.expandable.ExpandableKeyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest extends KeyboardCase {
    /** Key 0 (top-left) and key 1 (top) of the secondary ring. */
    private static final PointF RING_0 = new PointF(60, 20), RING_1 = new PointF(160, 15);

    @Test
    public void longPressFansOutTheKeyLettersAndReleaseOnOneCommitsIt() throws InterruptedException {
        start("en-GB", "so ");
        View keys = view().getMainKeyboard();
        // Holding TUV fans out its three letters, with "u" in the middle.
        long down = press(keys, KEYS[TUV]);
        ExpandableKeyView fan = view().getExpandableKeyView();
        assertEquals(view(), fan.getParent());
        assertEquals(3, fan.getChildCount());
        assertEquals("u", ((Button) fan.getChildAt(1)).getText().toString());
        // Lets 400 ms pass with the finger still down before dragging.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        long now = SystemClock.uptimeMillis();
        // Dragging down to y 250, back up to y 40 and lifting there commits "u" after "so " and
        // removes the fan.
        send(keys, down, now, MotionEvent.ACTION_MOVE, 160, 250);
        send(keys, down, now + 20, MotionEvent.ACTION_MOVE, 160, 40);
        send(keys, down, now + 40, MotionEvent.ACTION_UP, 160, 40);
        assertEquals("so u", text());
        assertNull(fan.getParent());
    }

    @Test
    public void actionBarStepsThroughThePagesAndTheRingCommitsTheirCodePoints() {
        start("en-GB", "so ");
        View main = view().findViewById(R.id.actionbar_button_main);
        View symbol = view().findViewById(R.id.actionbar_button_symbol);
        View emoji = view().findViewById(R.id.actionbar_button_emoji);
        ViewGroup ring = view().findViewById(R.id.secondary_keyboard);

        // The main button toggles the number page: while it shows, its key 1 commits "0"; a second
        // click hides the ring and shows the main keyboard again.
        main.performClick();
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertTrue(ringShows(ring, R.drawable.number_round));
        tap(ring, RING_1);
        assertEquals("so 0", text());
        main.performClick();
        assertEquals(View.INVISIBLE, ring.getVisibility());
        assertEquals(View.VISIBLE, view().getMainKeyboard().getVisibility());

        // The symbol pages cycle through two, so the third click is back at page 0.
        int[] symbols = {R.drawable.symbol_page_0_round, R.drawable.symbol_page_1_round, R.drawable.symbol_page_0_round};
        for (int page : symbols) {
            symbol.performClick();
            assertTrue(ringShows(ring, page));
        }
        // The emoji pages cycle through six, and the seventh click returns to page 0.
        int[] emojis = {R.drawable.emoji_page_0_round, R.drawable.emoji_page_1_round, R.drawable.emoji_page_2_round,
                R.drawable.emoji_page_3_round, R.drawable.emoji_page_4_round, R.drawable.emoji_page_5_round,
                R.drawable.emoji_page_0_round};
        for (int page : emojis) {
            emoji.performClick();
            assertTrue(ringShows(ring, page));
        }
        tap(ring, RING_0);
        // The emoji is two chars, a surrogate pair, and a single left swipe in the editor removes
        // both.
        assertEquals("so 0\uD83D\uDE4C", text());
        swipe(view().getEditText(), AREA, LEFT);
        assertEquals("so 0", text());

        // Types "the", then a long click on the main button leaves the field holding the keyboard
        // editor's text: "so 0the".
        keys(view().getMainKeyboard(), TUV, GHI, DEF);
        main.performLongClick();
        assertEquals("so 0the", field.getText().toString());
    }

    @Test
    public void swipeUpOnTheMainButtonOpensTheQuickRepliesOfTheLanguage() {
        start("en-GB", "so ");
        View main = view().findViewById(R.id.actionbar_button_main);
        swipe(main, new PointF(20, 30), UP);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(android.R.id.list);
        String[] replies = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.quick_reply_english);
        assertEquals(replies.length, list.getAdapter().getCount());
        // Gives the popup content a 320x320 layout, so the list creates the row views that
        // getChildAt(3) returns.
        StartExample.layout(popup.getContentView(), 320, 320);
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertFalse(popup.isShowing());
        // Picking a reply closes the popup and appends the reply followed by a space.
        assertEquals("so " + replies[3] + " ", text());

        swipe(main, new PointF(20, 30), UP);
        assertTrue(popup.isShowing());
        // A swipe along (100, 0) over the popup dismisses it.
        swipe(popup.getContentView().getRootView(), new PointF(50, 100), new PointF(100, 0));
        assertFalse(popup.isShowing());
    }

    @Test
    public void confirmReplacesTheFieldTextHidesAndRunsTheEditorAction() {
        field = new EditText(RuntimeEnvironment.getApplication());
        field.setSingleLine();
        // A single-line field with a Send action, with the cursor after "Hello ".
        field.setImeOptions(EditorInfo.IME_ACTION_SEND);
        field.setText("Hello ");
        field.setSelection(6);
        int[] action = {0};
        field.setOnEditorActionListener((v, actionId, event) -> {
            action[0] = actionId;
            return true;
        });
        ime = StartExample.startKeyboard(Host.class, "en-GB", field);
        keys(view().getMainKeyboard(), TUV, GHI, DEF);
        view().findViewById(R.id.confirm_btn).performClick();
        // Confirm replaces the field text with the keyboard's, hides the keyboard once, and runs
        // the field's Send action.
        assertEquals("Hello the", field.getText().toString());
        assertEquals(1, ime.hidden);
        assertEquals(EditorInfo.IME_ACTION_SEND, action[0]);

        InputConnection[] plain = new InputConnection[1];
        // This field hands out a plain BaseInputConnection, so the result is read back from that
        // connection; starting from empty text, the word comes out capitalised as "The".
        field = new EditText(RuntimeEnvironment.getApplication()) {
            @Override
            public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
                plain[0] = new BaseInputConnection(this, true);
                return plain[0];
            }
        };
        ime = StartExample.startKeyboard(Host.class, "en-GB", field);
        keys(view().getMainKeyboard(), TUV, GHI, DEF);
        view().findViewById(R.id.confirm_btn).performClick();
        assertEquals("The", plain[0].getTextBeforeCursor(10, 0).toString());
        // ime is a new Host, so this count of 1 comes from this start alone.
        assertEquals(1, ime.hidden);
    }
}
