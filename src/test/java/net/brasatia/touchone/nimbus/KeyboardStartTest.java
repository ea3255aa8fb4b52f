package net.brasatia.touchone.nimbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import net.brasatia.touchone.nimbus.candidateview.CandidateViewEn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardStartTest {

    @Test
    public void startsInEnglishAndMirrorsTheField() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText("Hello");
        NimbusInputMethod ime = StartExample.startKeyboard("en-GB", field);

        NimbusKeyboardView view = ime.getKeyboardView();
        assertEquals("Hello", view.getEditText().getText().toString());
        assertTrue(view.getCandidateView() instanceof CandidateViewEn);
        assertEquals(View.VISIBLE, view.getMainKeyboard().getVisibility());
        assertEquals(view, view.getCandidateView().getParent());
    }
}
