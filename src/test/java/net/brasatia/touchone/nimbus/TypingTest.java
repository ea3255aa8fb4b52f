/*
 * Robolectric tests that type through the keyboard with Touch gestures and check the editor text
 * after each step. Each test calls start with a locale and the text already present. It then
 * drives the main keyboard, the candidate bar and the editing area (view().getEditText(), touched
 * at AREA), and reads results through text(), bar(...), ringShows(...) and ime, all from
 * KeyboardCase. The asserts pin the behaviour: ring keys build a best word, left swipes on the
 * area step back, taps add spaces, and candidate slots commit words or open a popup list.
 */
package net.brasatia.touchone.nimbus;

import static net.brasatia.touchone.nimbus.Touch.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypingTest extends KeyboardCase {

    @Test
    public void keyTapsComposeTheBestWordAndBackspaceStepsBack() {
        start("en-GB", "so ");
        // The keys TUV, GHI, DEF give "the" as the composed word, with "they" and "then" in the
        // two bar slots.
        keys(view().getMainKeyboard(), TUV, GHI, DEF);
        assertEquals("so the", text());
        assertEquals(View.VISIBLE, view().getCandidateView().getVisibility());
        assertEquals("they", bar(android.R.id.text1));
        assertEquals("then", bar(android.R.id.text2));

        // Each left swipe on the area steps back once. The first still leaves "so the", the second
        // gives "so to" (the word for two keys), and the third removes the word.
        swipe(view().getEditText(), AREA, LEFT);
        assertEquals("so the", text());
        swipe(view().getEditText(), AREA, LEFT);
        assertEquals("so to", text());
        swipe(view().getEditText(), AREA, LEFT);
        assertEquals("so ", text());

        keys(view().getMainKeyboard(), TUV, GHI, DEF);
        // A tap on the area commits the composed word and adds a space.
        tap(view().getEditText(), AREA);
        assertEquals("so the ", text());
    }

    @Test
    public void swipesGiveLettersThatSearchWithKeysAndCompleteTheWordBefore() {
        start("en-GB", "so ");
        // Swipe directions pick single letters. On TUV, up gives u, left gives t and right gives
        // v. On ABC, right gives c and down gives a. On WXYZ, left gives w.
        swipe(view().getMainKeyboard(), KEYS[TUV], UP);
        assertEquals("so u", text());
        assertEquals("up", bar(android.R.id.text1));
        tap(view().getEditText(), AREA);

        // The swiped t acts as the first letter of the search, so the GHI and DEF keys complete it
        // to "the".
        swipe(view().getMainKeyboard(), KEYS[TUV], LEFT);
        keys(view().getMainKeyboard(), GHI, DEF);
        assertEquals("so u the", text());
        tap(view().getEditText(), AREA);

        swipe(view().getMainKeyboard(), KEYS[ABC], RIGHT);
        swipe(view().getMainKeyboard(), KEYS[TUV], RIGHT);
        assertEquals("so u the cv", text());
        tap(view().getEditText(), AREA);
        swipe(view().getMainKeyboard(), KEYS[WXYZ], LEFT);
        swipe(view().getMainKeyboard(), KEYS[ABC], DOWN);
        swipe(view().getMainKeyboard(), KEYS[TUV], LEFT);
        tap(view().getEditText(), AREA);
        // The left swipe removes the space the tap added, so the next keys extend "wat" and give
        // "water".
        swipe(view().getEditText(), AREA, LEFT);
        assertEquals("so u the cv wat", text());
        keys(view().getMainKeyboard(), DEF, PQRS);
        assertEquals("so u the cv water", text());
    }

    @Test
    public void candidateBarCommitsAndOpensTheExpandedList() throws InterruptedException {
        start("en-GB", "so ");
        View bar = view().getCandidateView();
        keys(view().getMainKeyboard(), TUV, GHI, DEF);
        // The point (50, 40) lies on the first bar slot, which holds "they" here. Committing from
        // the bar also adds a space.
        tap(bar, 50, 40);
        assertEquals("so they ", text());

        keys(view().getMainKeyboard(), TUV, GHI, DEF);
        // An upward swipe from lower in the bar, at y 80, opens the expanded list in a
        // PopupWindow.
        swipe(bar, new PointF(50, 80), UP);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup content is laid out by hand at 320x320 so the ListView creates its rows.
        StartExample.layout(popup.getContentView(), 320, 320);
        View row = ((ListView) popup.getContentView().findViewById(android.R.id.list)).getChildAt(0);
        assertEquals("the", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // Each row holds two words. Clicking text2 of the first row commits "they" and closes the
        // popup.
        row.findViewById(android.R.id.text2).performClick();
        assertFalse(popup.isShowing());
        assertEquals("so they they ", text());

        keys(view().getMainKeyboard(), TUV, GHI, DEF);
        // Holding the bar past the long-press delay also opens the list. The up reuses the press's
        // down time so it ends the same gesture.
        long down = press(bar, new PointF(50, 40));
        send(bar, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 40);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // A horizontal swipe on the popup's root view closes it.
        swipe(popup.getContentView().getRootView(), new PointF(50, 100), new PointF(100, 0));
        assertFalse(popup.isShowing());
    }

    @Test
    public void editingAreaGivesSpaceShiftBackspaceNewLineAndClose() throws InterruptedException {
        start("en-GB", "Hi. ");
        View area = view().getEditText();
        // After a sentence end the ring starts in upper case. Up swipes on the area then step
        // through cap and lower case.
        assertTrue("sentence start", ringShows(view().getMainKeyboard(), R.drawable.main_uppercase_round));
        swipe(area, AREA, UP);
        assertTrue(ringShows(view().getMainKeyboard(), R.drawable.main_cap_round));
        swipe(area, AREA, UP);
        assertTrue(ringShows(view().getMainKeyboard(), R.drawable.main_lowercase_round));
        // A third up swipe returns to one-shot upper case. The next letter comes out as U, and the
        // ring falls back to lower case.
        swipe(area, AREA, UP);
        swipe(view().getMainKeyboard(), KEYS[TUV], UP);
        assertEquals("Hi. U", text());
        assertTrue(ringShows(view().getMainKeyboard(), R.drawable.main_lowercase_round));

        // Two taps after a word give a period and a space: "Hi. U" becomes "Hi. U. ".
        tap(area, AREA);
        tap(area, AREA);
        assertEquals("Hi. U. ", text());
        // A down swipe on the area inserts a new line.
        swipe(area, AREA, DOWN);
        assertEquals("Hi. U. \n", text());

        // A held left drag. The second move, 1100 ms after the down, keeps the finger in place
        // past the hold delay, so deletions repeat from another thread.
        long down = SystemClock.uptimeMillis();
        send(area, down, down, MotionEvent.ACTION_DOWN, AREA.x, AREA.y);
        send(area, down, down + 20, MotionEvent.ACTION_MOVE, AREA.x - 40, AREA.y);
        send(area, down, down + 1100, MotionEvent.ACTION_MOVE, AREA.x - 40, AREA.y);
        // Runs posted repeats for up to three seconds of wall time, until at least two characters
        // are gone.
        long until = System.currentTimeMillis() + 3000;
        while (text().length() > "Hi. U. \n".length() - 2 && System.currentTimeMillis() < until) {
            awaitMainLooper();
        }
        int held = text().length();
        assertTrue("repeats while held", held <= "Hi. U. \n".length() - 2);
        // After the lift, the assert expects exactly one more deletion than was seen while held.
        send(area, down, down + 1200, MotionEvent.ACTION_UP, AREA.x - 40, AREA.y);
        assertEquals(held - 1, text().length());

        // A right swipe on the area closes the keyboard, which ime.hidden counts.
        swipe(area, AREA, RIGHT);
        assertEquals(1, ime.hidden);
    }

    @Test
    public void quickSpaceAfterAOneLetterWordKeepsItAndAutoCapWorksWithoutAutoPeriod() {
        start("en-GB", "Hi");
        // With no period typed, "Hi" followed by a tap, u and a tap keeps the one-letter word as
        // typed: "Hi u ".
        tap(view().getEditText(), AREA);
        swipe(view().getMainKeyboard(), KEYS[TUV], UP);
        tap(view().getEditText(), AREA);
        assertEquals("Hi u ", text());

        // commit() writes synchronously, so the second start already reads auto_period as false.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("auto_period", false).commit();
        start("en-GB", "Hi.");
        tap(view().getEditText(), AREA);
        // Even with auto_period off, a space after "Hi." still puts the ring in upper case.
        assertTrue(ringShows(view().getMainKeyboard(), R.drawable.main_uppercase_round));
    }

    @Test
    public void sentenceMarkAfterWordAndSpaceMovesBeforeTheSpace() {
        start("en-GB", "so");
        // The tap leaves "so " with a trailing space.
        tap(view().getEditText(), AREA);
        // Switches to the secondary keyboard, where (60, 20) gives a sentence mark. The mark goes
        // before the space, giving "so. ".
        view().findViewById(R.id.actionbar_button_main).performClick();
        tap(view().findViewById(R.id.secondary_keyboard), 60, 20);
        assertEquals("so. ", text());
    }
}
