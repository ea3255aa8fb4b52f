package net.brasatia.touchone.nimbus.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import net.brasatia.touchone.nimbus.R;

/**
 * This class shows the about description to user.
 *
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_activity);

        // Set scroll method to enable the text scrolling.
        TextView textView = (TextView)findViewById(android.R.id.text1);
        // Scrolling movement lets the TextView scroll by itself, with no ScrollView, when the text
        // is longer than the screen.
        textView.setMovementMethod(new ScrollingMovementMethod());
        // The string is HTML markup; this fromHtml overload needs API level 24 or higher.
        textView.setText(Html.fromHtml(getString(R.string.about_description), Html.FROM_HTML_MODE_COMPACT));
    }
}
