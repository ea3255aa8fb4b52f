/*
 * Checks how the keyboard starts up. It mirrors the field's text, copies its bundled dictionaries
 * once per version, and builds its style from the theme and shape settings. It detects the screen
 * shape from the device model and reads its other settings at start. Each case writes the app's
 * default shared preferences before building a new service, because the service reads them when it
 * is created.
 */
package net.brasatia.touchone.nimbus;

import static net.brasatia.touchone.nimbus.Touch.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardStartTest extends KeyboardCase {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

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

    /**
     * Reads the whole asset to count its bytes, the length a copied database file must have.
     */
    private static long assetSize(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            return in.readAllBytes().length;
        }
    }

    @Test
    public void firstStartCopiesTheDictionariesAndANewerBundledVersionIsCopiedAgain() throws IOException {
        // Deleting the copies first makes this a first start, whatever earlier tests left behind.
        File dir = new File("/data/data/" + context.getPackageName() + "/databases/");
        for (String name : DICTIONARIES) {
            new File(dir, name + ".db").delete();
        }
        Robolectric.buildService(NimbusInputMethod.class).create();
        for (String name : DICTIONARIES) {
            // Each copy matches its asset's length, and its stored version becomes 1.
            assertEquals(name, assetSize(context, name + ".db"), new File(dir, name + ".db").length());
            assertEquals(1, prefs.getInt("db_ver_" + name, 0));
        }

        // Overwrites two copies with 5 bytes, then lowers only French's stored version to 0. The
        // next start recopies french.db to full size and leaves english.db at 5 bytes, so the copy
        // follows the stored version, not the file content.
        for (String name : new String[]{"english", "french"}) {
            try (FileWriter out = new FileWriter(new File(dir, name + ".db"))) {
                out.write("stale");
            }
        }
        prefs.edit().putInt("db_ver_french", 0).commit();
        Robolectric.buildService(NimbusInputMethod.class).create();
        assertEquals(assetSize(context, "french.db"), new File(dir, "french.db").length());
        assertEquals("stale".length(), new File(dir, "english.db").length());
    }

    @Test
    public void themeAndShapeSettingsPickOneOfTheTwelveStyles() {
        int[] backgrounds = {R.drawable.main_bg_round, R.drawable.main_bg_white, R.drawable.main_bg_newyear,
                R.drawable.main_bg_autumn};
        // Runs all 4 x 3 = 12 combinations, stored as strings; e.g. theme 3 with shape 1 gives
        // main_bg_autumn and a screen_shape of 1.
        for (int theme = 0; theme < 4; theme++) {
            for (int shape = 0; shape < 3; shape++) {
                prefs.edit().putString("theme", String.valueOf(theme)).putString("shape", String.valueOf(shape)).commit();
                NimbusInputMethod ime = Robolectric.buildService(NimbusInputMethod.class).create().get();
                TypedArray style = ime.getTheme().obtainStyledAttributes(new int[]{R.attr.screen_shape, R.attr.main_background});
                assertEquals(shape, style.getInt(0, -1));
                assertEquals(backgrounds[theme], style.getResourceId(1, 0));
                style.recycle();
            }
        }
    }

    /** Whether the main keyboard takes a finger put down at p, as it does on a key; a tap completes it. */
    private boolean takesTouch(PointF p) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0);
        boolean key = view().getMainKeyboard().dispatchTouchEvent(down);
        // The up is sent only for a touch the keyboard took, since a view that refused the down
        // gets no more of the gesture.
        if (key) {
            send(view().getMainKeyboard(), now, now + 50, MotionEvent.ACTION_UP, p.x, p.y);
        }
        return key;
    }

    @Test
    public void ringKeyRegionsFollowTheScreenShape() {
        PointF top = new PointF(100, 48), bottom = new PointF(160, 270);
        // Rows are shapes 0 to 2 and columns are the top and bottom points: shape 0 takes only the
        // top, shape 1 neither, shape 2 both.
        boolean[][] keys = {{true, false}, {false, false}, {true, true}};
        for (int shape = 0; shape < 3; shape++) {
            prefs.edit().putString("shape", String.valueOf(shape)).commit();
            // Restarted for each shape, because the shape is read when the keyboard starts.
            start("en-GB", "so ");
            assertEquals("shape " + shape, keys[shape][0], takesTouch(top));
            assertEquals("shape " + shape, keys[shape][1], takesTouch(bottom));
        }
    }

    @Test
    public void shapeIsDetectedOnceFromTheDeviceModel() {
        // With no stored shape, this model is detected as shape 2 and written back as "2".
        ShadowBuild.setModel("Moto 360");
        Robolectric.buildService(NimbusInputMethod.class).create();
        assertEquals("2", prefs.getString("shape", null));
        assertEquals(2, ConfigManager.getInstance().getShape());

        // A stored shape wins over the model at the next start.
        prefs.edit().putString("shape", "0").commit();
        Robolectric.buildService(NimbusInputMethod.class).create();
        assertEquals(0, ConfigManager.getInstance().getShape());

        prefs.edit().remove("shape").commit();
        // Once the stored shape is removed, an unrecognised model falls back to "0".
        ShadowBuild.setModel("Unknown Watch");
        Robolectric.buildService(NimbusInputMethod.class).create();
        assertEquals("0", prefs.getString("shape", null));
    }

    @Test
    public void settingsAreReadAtStartAndAChangeEndsTheProcess() throws InterruptedException {
        // Turns off the automatic period and capitals, turns on press vibration, and sets an 800
        // ms long-press delay.
        prefs.edit().putBoolean("auto_period", false).putBoolean("auto_cap", false)
                .putBoolean("press_vibration", true).putString("long_press_delay", "800").commit();
        start("en-GB", "Hi. ");
        // With automatic capitals off, the ring stays lowercase after the sentence end in "Hi. ".
        assertTrue(ringShows(view().getMainKeyboard(), R.drawable.main_lowercase_round));
        tap(view().getEditText(), AREA);
        // Each tap adds a space, and with the automatic period off no period is inserted: two taps
        // give "Hi." followed by three spaces.
        tap(view().getEditText(), AREA);
        assertEquals("Hi.   ", text());
        keys(view().getMainKeyboard(), TUV);
        // One key press vibrates for 20 ms.
        assertEquals(20, shadowOf(context.getSystemService(Vibrator.class)).getMilliseconds());

        // Held for 600 ms, under the 800 ms delay, no fan appears; held for 900 ms, it does.
        press(view().getMainKeyboard(), KEYS[TUV], 600);
        assertNull(view().getExpandableKeyView().getParent());
        press(view().getMainKeyboard(), KEYS[TUV], 900);
        assertEquals(view(), view().getExpandableKeyView().getParent());

        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Changing a setting, here the theme, kills the process.
        prefs.edit().putString("theme", "1").commit();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
