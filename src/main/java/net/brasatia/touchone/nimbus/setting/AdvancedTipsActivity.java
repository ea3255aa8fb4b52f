/*
 * Shows a tip text and a button. The text and the GIF asset name come from the launching intent's
 * "description" and "gif_resource" extras. Tapping the button opens a full-screen GifPopupWindow
 * that plays that asset until it is touched.
 */
package net.brasatia.touchone.nimbus.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.brasatia.touchone.nimbus.R;

/**
 *    Show gif of advanced gestures.
 *
 */

public class AdvancedTipsActivity extends Activity implements View.OnClickListener{
    private static String description = null;
    private static String gifResource = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.advanced_tips_activity);        //Show XML

        // Assumes the intent carries extras; HowToUseActivity sets both keys.
        Bundle bundle = getIntent().getExtras();
        description   = bundle.getString("description");
        gifResource   = bundle.getString("gif_resource");

        ((TextView)findViewById(android.R.id.text1)).setText(description);
        ((ImageButton)findViewById(android.R.id.button1)).setOnClickListener(this);
    }

    /**
     * Show the gif in a popup window centered on the screen.
     *
     * @param v         ImageButton
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == android.R.id.button1) {
            // A new popup is built on every click, and the GIF name saved in onCreate is loaded
            // into it after it is shown at screen centre.
            GifPopupWindow pw = new GifPopupWindow(getApplicationContext());
            if (!pw.isShowing()) {
                pw.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
                pw.loadGif(gifResource);
            }
        }
    }
}
