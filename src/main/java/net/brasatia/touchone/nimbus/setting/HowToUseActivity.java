/*
 * Lists how-to-use topics from a string array and opens a guide for the tapped one. Row 0 opens
 * BasicGesturesActivity. Rows 1 to 5 open AdvancedTipsActivity, each passing its own description
 * text and GIF asset name as extras.
 */
package net.brasatia.touchone.nimbus.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.brasatia.touchone.nimbus.R;

/**
 * This class shows guide to user.
 *
 */
public class HowToUseActivity extends Activity implements AdapterView.OnItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.how_to_use_activity);

        // Create a adapter for ListView.
        String[] strings = getResources().getStringArray(R.array.how_to_use);
        // Rows are told apart only by position, so the order of the how_to_use array must match
        // the cases in onItemClick.
        ArrayAdapter adapter = new ArrayAdapter<>(
                this,
                R.layout.setting_listview_item,
                android.R.id.text1,      // id of TextView in XML
                strings);

        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);      // Set this Activity as the listener for item's click event.
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Starts null so that an unmatched position can be detected below.
        Intent intent = null;

        // For example, tapping the third row gives position 2, which sends
        // advance_tips_description_2 and advance_tips_gif_2. A position above 5 matches no case,
        // leaves intent null, and nothing starts.
        switch (position) {
            case 0:
                intent = new Intent(this, BasicGesturesActivity.class);
                break;
            case 1:
                intent = new Intent(this, AdvancedTipsActivity.class);
                // The keys "description" and "gif_resource" must match the ones
                // AdvancedTipsActivity reads from its bundle.
                intent.putExtra("description", getString(R.string.advance_tips_description_1));
                intent.putExtra("gif_resource", getString(R.string.advance_tips_gif_1));
                break;
            case 2:
                intent = new Intent(this, AdvancedTipsActivity.class);
                intent.putExtra("description", getString(R.string.advance_tips_description_2));
                intent.putExtra("gif_resource", getString(R.string.advance_tips_gif_2));
                break;
            case 3:
                intent = new Intent(this, AdvancedTipsActivity.class);
                intent.putExtra("description", getString(R.string.advance_tips_description_3));
                intent.putExtra("gif_resource", getString(R.string.advance_tips_gif_3));
                break;
            case 4:
                intent = new Intent(this, AdvancedTipsActivity.class);
                intent.putExtra("description", getString(R.string.advance_tips_description_4));
                intent.putExtra("gif_resource", getString(R.string.advance_tips_gif_4));
                break;
            case 5:
                intent = new Intent(this, AdvancedTipsActivity.class);
                intent.putExtra("description", getString(R.string.advance_tips_description_5));
                intent.putExtra("gif_resource", getString(R.string.advance_tips_gif_5));
                break;
        }
        if (intent != null) {
            // The flag is added once here for every guide rather than in each case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
