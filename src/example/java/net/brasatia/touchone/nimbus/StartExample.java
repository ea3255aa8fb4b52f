/*
 * Starts the keyboard service the way the system starts an input method, and the settings activity
 * the way a launcher does, inside Robolectric, then draws each into a PNG under target/.
 * startKeyboard first calls selectSubtype, which reads the declared subtypes through
 * inputMethodInfo. It then connects the caller's EditText, puts the input view in a window, and
 * idles the main looper before onStartInputView. The tests reuse layout, render and screenshot; a
 * view must be laid out before render can size its bitmap.
 */
package net.brasatia.touchone.nimbus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.io.IOException;

import net.brasatia.touchone.nimbus.setting.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Starts the keyboard as the system starts an input method, and the settings app as the launcher
 * does, with Robolectric as the Android host; writes a screenshot of each under target/.
 * Run: mvn test -Dtest=StartExample [-Dlang=fr-FR]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /**
     * Makes tag the current subtype, creates the service, binds it to field, and shows its input view
     * in a 320x320 window.
     */
    public static <T extends NimbusInputMethod> T startKeyboard(Class<T> service, String tag, EditText field) {
        // Runs before the service is built, so the chosen subtype is already current when the
        // service is created and input starts; an unknown tag throws here and no service is made.
        selectSubtype(tag);
        T ime = Robolectric.buildService(service).create().get();
        EditorInfo editorInfo = new EditorInfo();
        // The field fills editorInfo with its own options, such as its IME action, and returns the
        // connection the keyboard writes through.
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        ime.onCreateInputMethodInterface().startInput(connection, editorInfo);
        View inputView = ime.onCreateInputView();
        // A 320x320 opaque window of input-method type, with flags 0, gives the input view a size
        // to lay out at.
        ime.getSystemService(WindowManager.class).addView(inputView, new WindowManager.LayoutParams(320, 320,
                WindowManager.LayoutParams.TYPE_INPUT_METHOD, 0, PixelFormat.OPAQUE));
        // Runs the work the window addition queued on the main looper before the view is told
        // input has started.
        shadowOf(Looper.getMainLooper()).idle();
        ime.onStartInputView(editorInfo, false);
        return ime;
    }

    /** The input method as the system reads it from the manifest and res/xml/method.xml. */
    public static InputMethodInfo inputMethodInfo() {
        Context context = RuntimeEnvironment.getApplication();
        // Takes the first service that answers the input method action; with none declared, get(0)
        // throws IndexOutOfBoundsException.
        ResolveInfo service = context.getPackageManager().queryIntentServices(
                new Intent(InputMethod.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        try {
            return new InputMethodInfo(context, service);
        } catch (XmlPullParserException | IOException e) {
            // Metadata parse errors become unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Makes the input method's subtype with this language tag the current one. */
    public static InputMethodSubtype selectSubtype(String tag) {
        InputMethodInfo info = inputMethodInfo();
        for (int i = 0; i < info.getSubtypeCount(); i++) {
            InputMethodSubtype subtype = info.getSubtypeAt(i);
            // Exact string match, so "en-GB" never picks a subtype tagged "en"; the first match
            // wins.
            if (subtype.getLanguageTag().equals(tag)) {
                Context context = RuntimeEnvironment.getApplication();
                shadowOf(context.getSystemService(InputMethodManager.class)).setCurrentInputMethodSubtype(subtype);
                return subtype;
            }
        }
        throw new IllegalArgumentException("No subtype " + tag);
    }

    /** Measures and lays out a view that is in no window of its own size, such as a popup's. */
    public static void layout(View view, int width, int height) {
        // EXACTLY specs force the size whatever the layout params ask, so a decor view becomes
        // exactly 320x320.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Draws a laid-out view into a bitmap of its size. */
    public static Bitmap render(View view) {
        // Sizes come from the last layout; a view never laid out is 0 wide and createBitmap
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    static void screenshot(View view, String file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 changes nothing; the stream is closed even if
            // compress throws, and a missing target/ directory fails with an IOException.
            render(view).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws IOException {
        // The lang system property picks the subtype; without it the keyboard starts in en-GB.
        String tag = System.getProperty("lang", "en-GB");
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText("Hello");
        NimbusInputMethod ime = startKeyboard(NimbusInputMethod.class, tag, field);
        screenshot(ime.getKeyboardView(), "target/keyboard.png");
        System.out.println("Keyboard started for " + tag + ", editor shows \""
                + ime.getKeyboardView().getEditText().getText() + "\"; wrote target/keyboard.png");

        // setup() takes the activity through create, start and resume and makes it visible.
        Activity settings = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = settings.getWindow().getDecorView();
        layout(root, 320, 320);
        screenshot(root, "target/settings.png");
        System.out.println("Settings app started (" + settings.getClass().getSimpleName()
                + "); wrote target/settings.png");
    }
}
