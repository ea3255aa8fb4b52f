/*
 * Checks each language subtype. Each Latin subtype types a known word from its own dictionary. A
 * subtype change during a session switches the words, the fan letters and the quick replies to
 * French. Chinese composes characters from pinyin shown in its own bar.
 */
package net.brasatia.touchone.nimbus;

import static net.brasatia.touchone.nimbus.Touch.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguagesTest extends KeyboardCase {

    @Test
    public void eachLatinSubtypeOpensItsOwnDictionary() {
        String[][] words = {{"fr-FR", "être"}, {"de-DE", "und"}, {"it-IT", "che"}, {"pt-PT", "não"}, {"es-ES", "que"}};
        // One key per letter in word order; for fr-FR, DEF TUV PQRS DEF after "so " gives "être".
        int[][] keys = {{DEF, TUV, PQRS, DEF}, {TUV, MNO, DEF}, {ABC, GHI, DEF}, {MNO, ABC, MNO}, {PQRS, TUV, DEF}};
        for (int i = 0; i < words.length; i++) {
            start(words[i][0], "so ");
            keys(view().getMainKeyboard(), keys[i]);
            assertEquals(words[i][0], "so " + words[i][1], text());
        }
    }

    @Test
    public void subtypeChangeSwitchesToFrenchWordsFanAndReplies() throws InterruptedException {
        start("en-GB", "so ");
        // selectSubtype makes fr-FR current and returns it, so the same subtype reaches the
        // running keyboard as the system would send it.
        ime.onCreateInputMethodInterface().changeInputMethodSubtype(StartExample.selectSubtype("fr-FR"));
        View keys = view().getMainKeyboard();
        keys(keys, DEF, TUV, PQRS, DEF);
        assertEquals("so être", text());
        // The tap adds a space, then swipes up on MNO and down on DEF type "me" letter by letter,
        // and the bar offers "mer" and "merci".
        tap(view().getEditText(), AREA);
        swipe(keys, KEYS[MNO], UP);
        swipe(keys, KEYS[DEF], DOWN);
        assertEquals("so être me", text());
        assertEquals("mer", bar(android.R.id.text1));
        assertEquals("merci", bar(android.R.id.text2));

        // When held in French, PQRS fans out four letters while TUV fans out none; each press is
        // released before the next one.
        long down = press(keys, KEYS[PQRS]);
        assertEquals(4, view().getExpandableKeyView().getChildCount());
        send(keys, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, KEYS[PQRS].x, KEYS[PQRS].y);
        down = press(keys, KEYS[TUV]);
        assertEquals(0, view().getExpandableKeyView().getChildCount());
        send(keys, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, KEYS[TUV].x, KEYS[TUV].y);

        // Swiping up on the main button opens the quick replies, the first French one being
        // "D'accord".
        swipe(view().findViewById(R.id.actionbar_button_main), new PointF(20, 30), UP);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(android.R.id.list);
        assertEquals("D'accord", list.getAdapter().getItem(0));
    }

    @Test
    public void chineseSearchesPinyinAndComposesCharacters() {
        start("zh-CN", "");
        View keys = view().getMainKeyboard();
        PinyinBar pinyin = view().getPinyinBar();
        // MNO GHI composes "你", shows "ni" in the pinyin bar with a highlight span ending at 2,
        // and offers "年" and "面".
        keys(keys, MNO, GHI);
        assertEquals("你", text());
        assertEquals("年", bar(android.R.id.text1));
        assertEquals("面", bar(android.R.id.text2));
        assertEquals(View.VISIBLE, pinyin.getVisibility());
        Spanned shown = (Spanned) pinyin.getText();
        assertEquals("ni", shown.toString());
        assertEquals(2, shown.getSpanEnd(shown.getSpans(0, 2, BackgroundColorSpan.class)[0]));

        // Two left swipes in the editor empty the text and hide the pinyin bar.
        swipe(view().getEditText(), AREA, LEFT);
        swipe(view().getEditText(), AREA, LEFT);
        assertEquals("", text());
        assertEquals(View.INVISIBLE, pinyin.getVisibility());

        // Swipes spell the same "ni" letter by letter and compose the same character.
        swipe(keys, KEYS[MNO], LEFT);
        swipe(keys, KEYS[GHI], DOWN);
        assertEquals("你", text());
        assertEquals("ni", pinyin.getText().toString());
        // The first tap hides the pinyin bar; two more leave the ideographic full stop after the
        // character.
        tap(view().getEditText(), AREA);
        assertEquals(View.INVISIBLE, pinyin.getVisibility());
        tap(view().getEditText(), AREA);
        tap(view().getEditText(), AREA);
        assertEquals("你。", text());
    }
}
