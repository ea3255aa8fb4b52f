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
 * R.layout.single_choice_select_item. This class will read all available
 * shapes from array of shape.
 *
 */

public class ShapeListPreference extends ListPreference {

    public ShapeListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Set before super: super adds single-choice mode, the checked row and the listener that
        // saves the value, replacing this empty one, while the adapter stays.
        builder.setAdapter(
                new ShapeListAdapter(getContext(), R.layout.single_choice_select_item, getEntries()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);

        // The dialog exists only after super.showDialog has built it.
        ListView view = ((AlertDialog)getDialog()).getListView();
        if (view != null) {
            // A 2dp divider between rows, converted to pixels.
            view.setDividerHeight((int)DisplayUtils.dpToPx(2.0d));
        }
    }

    /**
     * This class provides ListAdapter for ListPreference.
     */
    private static class ShapeListAdapter extends ArrayAdapter {
        private TypedArray icons = null;

        ShapeListAdapter(Context context, int resource, Object[] objects) {
            super(context, resource, objects);

            // Held for the adapter's lifetime and recycled in finalize. Icon order must match the
            // entry order.
            icons = context.getResources().obtainTypedArray(R.array.shape_icons);
        }

        @Override
        protected void finalize() throws Throwable {
            if (icons != null) {
                icons.recycle();
            }
            super.finalize();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = null;

            if (convertView == null) {
                // If this is the first time to create this view, or get it from RecycledBin.
                contentView = super.getView(position, null, parent);
            } else {
                contentView = convertView;
            }

            // Icon and text are set only for a CheckedTextView row whose position has an entry in
            // shape_icons.
            if (contentView instanceof CheckedTextView
                    && icons != null
                    && position < icons.length()) {
                // If shape icons are found.
                Drawable shapeIcon = getContext().getDrawable(icons.getResourceId(position, -1));
                if (shapeIcon != null) {
                    // Set the bound of icons.
                    int dimension = (int)DisplayUtils.dpToPx(100.0d);
                    // setCompoundDrawables draws with the bounds already set on the drawable, so
                    // they are set to a 100dp square first.
                    shapeIcon.setBounds(0, 0, dimension, dimension);
                }

                CheckedTextView checkedTextView = (CheckedTextView)contentView;
                checkedTextView.setCompoundDrawables(shapeIcon, null, null, null);

                Object object = getItem(position);
                if (object instanceof CharSequence) {
                    // Set again because a reused row would otherwise keep the previous entry's
                    // label.
                    checkedTextView.setText(object.toString());
                }
            }

            return contentView;
        }
    }
}
