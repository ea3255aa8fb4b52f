/*
 * Robolectric tests of the settings app's screens. Each test builds an activity with
 * Robolectric.buildActivity, clicks its views, and checks either the intent it starts, read
 * through getNextStartedActivity, or the state it shows. installKeyboard registers this input
 * method with the shadow InputMethodManager, and must run before screens that read the enabled
 * list or the current subtype. clickRow clicks a preference's row by finding that object in the
 * list adapter. Dialogs are read through ShadowAlertDialog, and popups through the application
 * shadow's latest PopupWindow.
 */
package net.brasatia.touchone.nimbus.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static net.brasatia.touchone.nimbus.KeyboardCase.shows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import net.brasatia.touchone.nimbus.R;
import net.brasatia.touchone.nimbus.StartExample;
import net.brasatia.touchone.nimbus.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsAppTest {
    /**
     * The application context, used for the default SharedPreferences and the InputMethodManager
     * shadow.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Registers this keyboard with the input method manager, enabled and with its subtype current. */
    private InputMethodInfo installKeyboard() {
        InputMethodInfo own = StartExample.inputMethodInfo();
        InputMethodManager imm = context.getSystemService(InputMethodManager.class);
        // Both shadow lists are set to this one entry, so the keyboard counts as installed and
        // enabled.
        shadowOf(imm).setInputMethodInfoList(List.of(own));
        shadowOf(imm).setEnabledInputMethodInfoList(List.of(own));
        StartExample.selectSubtype("en-GB");
        return own;
    }

    /**
     * Matches by identity (==), so item must be the very object the adapter holds, such as a
     * Preference from findPreference.
     */
    private static void clickRow(ListView list, Object item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == item) {
                // performItemClick needs a row view, so one is built from the adapter. Position
                // and id are both i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // Fails the test when no adapter item is the given object.
        throw new AssertionError("no row for " + item);
    }

    @Test
    public void mainActivityEntriesOpenTheirScreens() {
        // setup() takes the activity through its lifecycle to visible, so the views exist before
        // they are clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] entries = {R.id.setting_how_to_use, R.id.setting_about, R.id.setting_settings, R.id.setting_touchone_setup};
        Class<?>[] screens = {HowToUseActivity.class, AboutActivity.class, ImePreference.class, TouchOneSetupActivity.class};
        // The two arrays run in parallel: entry i must start screen i.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass checks only its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void basicGesturesPageThroughTheImagesWithTheIndicatorFollowing() {
        HowToUseActivity how = Robolectric.buildActivity(HowToUseActivity.class).setup().get();
        ListView rows = how.findViewById(android.R.id.list);
        assertEquals(6, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        Intent intent = shadowOf(how).getNextStartedActivity();
        // The started intent is passed to the next activity so that activity sees the same extras.
        BasicGesturesActivity gestures = Robolectric.buildActivity(BasicGesturesActivity.class, intent).setup().get();
        ViewPager pager = gestures.findViewById(R.id.basic_gestures_vb);
        // The pager stub keeps only the current page as a child, so child 0 is always the shown
        // image.
        assertTrue(shows((ImageView) pager.getChildAt(0), R.drawable.basic_gestures_1));

        // The swipe moves 150 px left with 10 px of vertical drift. That is mostly horizontal and
        // past the touch slop, so the pager steps forward to item 1.
        Touch.swipe(pager, new PointF(250, 100), new PointF(-150, 10));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shows((ImageView) pager.getChildAt(0), R.drawable.basic_gestures_2));
        View indicator = gestures.findViewById(R.id.viewpager_indicator);
        // Laid out by hand so it can draw. The height is 12, so dot spacing is 18 and the radius 4
        // around y 6. The first dot at x 124 matches five pages: (320 - 18 * 4) / 2 = 124. Page
        // 1's dot at 142 is white, and page 0's is grey.
        StartExample.layout(indicator, 320, 12);
        Bitmap dots = StartExample.render(indicator);
        assertEquals(Color.GRAY, dots.getPixel(124, 6));
        assertEquals(Color.WHITE, dots.getPixel(142, 6));
    }

    @Test
    public void advancedTipShowsItsDescriptionAndPlaysItsGifUntilTapped() throws IOException {
        HowToUseActivity how = Robolectric.buildActivity(HowToUseActivity.class).setup().get();
        ((ListView) how.findViewById(android.R.id.list)).performItemClick(null, 3, 3);
        // Row 3 of the list starts the advanced tips screen, and the intent names the GIF asset.
        Intent intent = shadowOf(how).getNextStartedActivity();
        assertEquals(AdvancedTipsActivity.class.getName(), intent.getComponent().getClassName());
        AdvancedTipsActivity tip = Robolectric.buildActivity(AdvancedTipsActivity.class, intent).setup().get();
        assertEquals(context.getString(R.string.advance_tips_description_3),
                ((TextView) tip.findViewById(android.R.id.text1)).getText().toString());

        // button1 shows the GIF in a popup whose content is a GifView.
        tip.findViewById(android.R.id.button1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.getContentView() instanceof GifView);
        assertTrue(popup.isShowing());
        // Robolectric's native graphics decodes no Movie, so only the GIF's asset is checked here.
        assertEquals("tip_3.gif", intent.getStringExtra("gif_resource"));
        // read() returns -1 only at the end of the stream, so the asset has at least one byte.
        assertTrue(tip.getAssets().open("tip_3.gif").read() != -1);
        long now = android.os.SystemClock.uptimeMillis();
        // A lone up on the popup's root view, with no down before it, is enough to dismiss the
        // popup.
        Touch.send(popup.getContentView().getRootView(), now, now, MotionEvent.ACTION_UP, 10, 10);
        assertFalse(popup.isShowing());
    }

    @Test
    public void aboutShowsTheDescriptionAsScrollableText() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView text = about.findViewById(android.R.id.text1);
        assertTrue(text.getText().toString().startsWith("Nimbus"));
        // The description must not show a raw "<", so any HTML tags in its source must not appear
        // as text.
        assertFalse(text.getText().toString().contains("<"));
        assertTrue(text.getMovementMethod() instanceof ScrollingMovementMethod);
    }

    @Test
    public void settingsListIconsStoreChoicesAndOpenTheLanguages() {
        // The languages intent must carry this info's id, so the keyboard is installed before the
        // activity starts.
        InputMethodInfo own = installKeyboard();
        ImePreference activity = Robolectric.buildActivity(ImePreference.class).setup().get();
        // The PreferenceFragment sits in android.R.id.content, and its ListView has one row per
        // preference.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        ListView list = fragment.getView().findViewById(android.R.id.list);

        clickRow(list, fragment.findPreference("theme"));
        // Idling lets the dialog show before ShadowAlertDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView themes = dialog.getListView();
        // There are four themes, and row 2 must have a left compound drawable.
        assertEquals(4, themes.getAdapter().getCount());
        CheckedTextView row = (CheckedTextView) themes.getAdapter().getView(2, null, themes);
        assertNotNull(row.getCompoundDrawables()[0]);
        themes.performItemClick(row, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking row 2 stores the string "2" under the key "theme".
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(context).getString("theme", null));

        clickRow(list, fragment.findPreference("shape"));
        ListView shapes = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        // The shape dialog lists three choices, and row 1 also has a left compound drawable.
        assertEquals(3, shapes.getAdapter().getCount());
        assertNotNull(((CheckedTextView) shapes.getAdapter().getView(1, null, shapes)).getCompoundDrawables()[0]);

        clickRow(list, fragment.findPreference("auto_period"));
        // One click on the auto_period row stores false. The assert's default of true means an
        // absent key fails the test.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("auto_period", true));

        Preference languages = fragment.findPreference("language_enabler");
        clickRow(list, languages);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The languages entry opens the system subtype settings, scoped to this input method's id.
        assertEquals(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS, intent.getAction());
        assertEquals(own.getId(), intent.getStringExtra(Settings.EXTRA_INPUT_METHOD_ID));
    }

    @Test
    public void setupShowsTheStatusAndOpensTheSystemSettings() {
        InputMethodInfo own = installKeyboard();
        // The info from StartExample must declare seven subtypes.
        assertEquals(7, own.getSubtypeCount());
        TouchOneSetupActivity setup = Robolectric.buildActivity(TouchOneSetupActivity.class).setup().get();
        CheckedTextView enabled = setup.findViewById(android.R.id.text1);
        CheckedTextView selected = setup.findViewById(android.R.id.text2);
        // Both status rows start checked once installKeyboard has run.
        assertTrue(enabled.isChecked());
        assertTrue(selected.isChecked());

        // The enabled row opens the system input method settings, and button1 opens the subtype
        // settings for this keyboard.
        enabled.performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());
        setup.findViewById(android.R.id.button1).performClick();
        Intent intent = shadowOf(setup).getNextStartedActivity();
        assertEquals(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS, intent.getAction());
        assertEquals(own.getId(), intent.getStringExtra(Settings.EXTRA_INPUT_METHOD_ID));

        // With the enabled list emptied, giving the window focus again makes the screen recheck,
        // so the enabled row turns unchecked.
        shadowOf(context.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(List.of());
        setup.onWindowFocusChanged(true);
        assertFalse(enabled.isChecked());
    }
}
