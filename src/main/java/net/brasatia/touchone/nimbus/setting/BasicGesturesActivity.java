/*
 * Shows five basic-gesture images as swipeable pages. onCreate attaches a GesturesPagerAdapter to
 * the ViewPager and binds the page indicator to it. The adapter maps each page position to a
 * drawable and wraps it in a GestureFragment. That fragment stores the drawable ID in its
 * arguments and turns it into a full-size ImageView when its view is created.
 */
package net.brasatia.touchone.nimbus.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.wearable.view.drawer.PageIndicatorView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.brasatia.touchone.nimbus.R;

/**
 * This class shows images of basic gestures.
 *
 */

public class BasicGesturesActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.basic_gestures_activity);

        ViewPager viewPager = (ViewPager) findViewById(R.id.basic_gestures_vb);
        // The adapter needs the support FragmentManager because it hands out support-library
        // Fragments.
        viewPager.setAdapter(new GesturesPagerAdapter(getSupportFragmentManager()));

        // Bind a indicator to ViewPager.
        PageIndicatorView indicatorView = (PageIndicatorView)findViewById(R.id.viewpager_indicator);
        indicatorView.setPager(viewPager);
    }

    /**
     * ViewPager Adapter.
     *
     */
    private class GesturesPagerAdapter extends FragmentPagerAdapter {

        GesturesPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Returns 5, which must match the cases in getItem(int); a position past 4 would get a null
            // fragment.
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            GestureFragment gestureFragment = null;

            // This switch sets the order the user swipes through: position 0 shows
            // basic_gestures_1 and position 4 shows basic_gestures_5.
            switch (position) {
                case 0:
                    gestureFragment = GestureFragment.newInstance(R.drawable.basic_gestures_1);
                    break;
                case 1:
                    gestureFragment = GestureFragment.newInstance(R.drawable.basic_gestures_2);
                    break;
                case 2:
                    gestureFragment = GestureFragment.newInstance(R.drawable.basic_gestures_3);
                    break;
                case 3:
                    gestureFragment = GestureFragment.newInstance(R.drawable.basic_gestures_4);
                    break;
                case 4:
                    gestureFragment = GestureFragment.newInstance(R.drawable.basic_gestures_5);
                    break;
            }

            return gestureFragment;
        }
    }

    /**
     * Fragment which is added to a Activity.
     *
     */
    public static class GestureFragment extends Fragment {

        /**
         * The drawable ID goes into the argument bundle rather than a field, so it is restored
         * when the framework recreates the fragment through its no-argument constructor.
         */
        public static GestureFragment newInstance(int resID) {
            Bundle args = new Bundle();
            args.putInt("image", resID);

            GestureFragment fragment = new GestureFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The page view is an ImageView built in code and stretched to fill the page.
            ImageView imageView = new ImageView(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            // Reads the ID stored by newInstance, so the key must stay "image" in both places.
            imageView.setImageResource(getArguments().getInt("image"));
            return imageView;
        }
    }
}
