/*
 * Shows a ListPreference's theme choices with an icon beside each entry. onPrepareDialogBuilder
 * sets a ThemeListAdapter before ListPreference's own builder setup runs, and showDialog widens
 * the list dividers once the dialog exists. The adapter pairs entry positions with the theme_icons
 * array, so both must list the themes in the same order.
 */
package net.brasatia.touchone.nimbus.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.valnetec.gesture.DisplayUtils;
import net.brasatia.touchone.nimbus.R;

/**
 * This class is a special list preference. It uses an adapter to show a list
 * with icons and words. Show text size is defined in advance
 * R.layout.single_choice_select_item. This class will read all available themes
 * from array of theme.
 *
 */

public class ThemeListPreference extends ListPreference {

    public ThemeListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The empty listener only fills setAdapter's argument; ListPreference's own setup, which
        // runs next on the same builder, handles the choice.
        builder.setAdapter(new ThemeListAdapter(getContext(), R.layout.single_choice_select_item, getEntries()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    protected void showDialog(Bundle state) {
        // super must run first because it creates the dialog that getDialog returns.
        super.showDialog(state);

        ListView view = ((AlertDialog)getDialog()).getListView();
        if (view != null) {
            view.setDividerHeight((int)DisplayUtils.dpToPx(2.0d));  // 2dp
        }
    }

    private static class ThemeListAdapter extends ArrayAdapter {
        private TypedArray icons;

        ThemeListAdapter(Context context, int resource, Object[] objects) {
            super(context, resource, objects);

            // The TypedArray is held for the adapter's whole life and released only in finalize,
            // that is, once the adapter is garbage-collected.
            icons = context.getResources().obtainTypedArray(R.array.theme_icons);
        }

        @Override
        protected void finalize() throws Throwable {
            if (icons != null) {
                icons.recycle();    // Recycle TypedArray.
            }

            super.finalize();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = null;

            // Create a new item.
            if (convertView == null) {
                // The base adapter inflates a fresh row from single_choice_select_item; a recycled
                // row is reused as it is and relabelled below.
                contentView = super.getView(position, null, parent);
            } else {
                contentView = convertView;
            }

            // Rows that are not a CheckedTextView, and positions past the end of theme_icons, skip
            // this block and are returned as they are.
            if (contentView instanceof CheckedTextView
                    && icons != null
                    && position < icons.length()) {
                Drawable drawable = getContext().getDrawable(icons.getResourceId(position, -1));
                if (drawable != null) {
                    // Let icon approximately 100dp * 100dp.
                    int dimension = (int)DisplayUtils.dpToPx(100.0d);
                    // Bounds are set by hand because setCompoundDrawables draws with the
                    // drawable's own bounds, not its intrinsic size.
                    drawable.setBounds(0, 0, dimension, dimension);
                }

                // Set icon to the left of TextView.
                CheckedTextView checkedTextView = (CheckedTextView)contentView;
                checkedTextView.setCompoundDrawables(drawable, null, null, null);

                Object item = getItem(position);
                if (item instanceof CharSequence) {
                    // The text is set again because a reused convertView still shows the label
                    // from its old position.
                    checkedTextView.setText(item.toString());
                }
            }
            return  contentView;
        }
    }
}
