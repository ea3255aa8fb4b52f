/*
 * Listens for Wear data-layer messages on the theme path and reads each payload as JSON. For the
 * UPDATE_THEME command it stores the integer Value, as a string, under the theme preference.
 */
package net.brasatia.touchone.nimbus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);

        if (messageEvent.getPath().equals(getString(R.string.communication_path_theme))) {
            // Decoded with the platform default charset.
            String message = new String(messageEvent.getData());

            try {
                // Malformed JSON, a missing Command or a missing or non-numeric Value throws
                // JSONException, which is only logged, so nothing is saved. Other commands are
                // ignored.
                JSONObject json = new JSONObject(message);
                final String command = json.getString("Command");
                if (command.equals("UPDATE_THEME")) {
                    final int value = json.getInt("Value");
                    SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    preferences.putString("theme", String.valueOf(value));
                    preferences.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
