package net.brasatia.touchone.nimbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import net.brasatia.touchone.nimbus.candidateview.CandidateViewEn;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        NimbusInputMethod ime = StartExample.startKeyboard(NimbusInputMethod.class, "en-GB", field);

        NimbusKeyboardView view = ime.getKeyboardView();
        assertEquals("Hello", view.getEditText().getText().toString());
        assertTrue(view.getCandidateView() instanceof CandidateViewEn);
        assertEquals(View.VISIBLE, view.getMainKeyboard().getVisibility());
        assertEquals(view, view.getCandidateView().getParent());
    }

    private static final String[] DICTIONARIES = {"english", "french", "german", "italian", "portuguese", "spanish", "chinese"};

    private static long assetSize(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            return in.readAllBytes().length;
        }
    }

    @Test
    public void firstStartCopiesTheDictionariesAndANewerBundledVersionIsCopiedAgain() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File("/data/data/" + context.getPackageName() + "/databases/");
        for (String name : DICTIONARIES) {
            new File(dir, name + ".db").delete();
        }
        Robolectric.buildService(NimbusInputMethod.class).create();
        for (String name : DICTIONARIES) {
            assertEquals(name, assetSize(context, name + ".db"), new File(dir, name + ".db").length());
            assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("db_ver_" + name, 0));
        }

        for (String name : new String[]{"english", "french"}) {
            try (FileWriter out = new FileWriter(new File(dir, name + ".db"))) {
                out.write("stale");
            }
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("db_ver_french", 0).commit();
        Robolectric.buildService(NimbusInputMethod.class).create();
        assertEquals(assetSize(context, "french.db"), new File(dir, "french.db").length());
        assertEquals("stale".length(), new File(dir, "english.db").length());
    }
}
