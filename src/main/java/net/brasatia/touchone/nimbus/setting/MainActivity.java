package net.brasatia.touchone.nimbus.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.brasatia.touchone.nimbus.ConfigManager;
import net.brasatia.touchone.nimbus.R;

/**
 * The main class of Settings of Nimbus. This Activity 
 * handles user's clicks and guides user to go to certain Activities.
 * 
 *<p> Config manager is also initialised here for interaction with keyboard.
 * 
 */

public class MainActivity extends Activity {

    /**
     * Callback function that handles the user's click.
     */
    public void onClick(View v) {
        Intent intent = null;

        // Public and taking one View, so layout XML can bind it through android:onClick. Any other
        // id leaves intent null and starts nothing.
        switch(v.getId()) {
            case R.id.setting_how_to_use:
                intent = new Intent(this, HowToUseActivity.class);
                break;
            case R.id.setting_about:
                intent = new Intent(this, AboutActivity.class);
                break;
            case R.id.setting_settings:
                // NEW_TASK with CLEAR_TASK clears any existing task for this screen first, so it
                // always opens fresh.
                intent = new Intent(this, ImePreference.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            case R.id.setting_touchone_setup:
                intent = new Intent(this, TouchOneSetupActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is passed because the singleton can outlive this activity.
        setContentView(R.layout.main_activity);

        // Init config manager.
        ConfigManager.getInstance().init(getApplicationContext());
    }
}
