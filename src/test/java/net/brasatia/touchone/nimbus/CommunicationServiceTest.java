/*
 * Feeds CommunicationService messages and checks that only one kind changes the stored "theme"
 * setting: a JSON theme command with a numeric value on the theme path. It then checks that an
 * input method created afterwards uses the new theme.
 */
package net.brasatia.touchone.nimbus;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.MessageEvent;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommunicationServiceTest {

    /**
     * Builds a message with only a path and a UTF-8 payload; each getData call encodes the string
     * again.
     */
    private static MessageEvent message(String path, String data) {
        return new MessageEvent() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return data.getBytes(StandardCharsets.UTF_8);
            }
        };
    }

    @Test
    public void themeMessageFromThePhoneStoresTheThemeForTheNextStart() {
        CommunicationService service = Robolectric.buildService(CommunicationService.class).create().get();
        String path = service.getString(R.string.communication_path_theme);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A known starting value of "1" makes any change caused by the rejected messages visible.
        prefs.edit().putString("theme", "1").commit();

        // All five are rejected: another path, another command, a non-numeric value, no value, and
        // a payload that is not JSON.
        service.onMessageReceived(message("/other", "{\"Command\":\"UPDATE_THEME\",\"Value\":2}"));
        service.onMessageReceived(message(path, "{\"Command\":\"UPDATE_SHAPE\",\"Value\":2}"));
        service.onMessageReceived(message(path, "{\"Command\":\"UPDATE_THEME\",\"Value\":\"red\"}"));
        service.onMessageReceived(message(path, "{\"Command\":\"UPDATE_THEME\"}"));
        service.onMessageReceived(message(path, "UPDATE_THEME 2"));
        assertEquals("1", prefs.getString("theme", null));

        service.onMessageReceived(message(path, "{\"Command\":\"UPDATE_THEME\",\"Value\":2}"));
        assertEquals("2", prefs.getString("theme", null));
        // The theme is read when the service is created, so a fresh service shows the stored
        // value: theme 2 maps to main_bg_newyear.
        NimbusInputMethod ime = Robolectric.buildService(NimbusInputMethod.class).create().get();
        TypedArray style = ime.getTheme().obtainStyledAttributes(new int[]{R.attr.main_background});
        assertEquals(R.drawable.main_bg_newyear, style.getResourceId(0, 0));
        style.recycle();
    }
}
