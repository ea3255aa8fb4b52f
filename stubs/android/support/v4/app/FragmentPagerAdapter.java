// Stand-in for the support library's FragmentPagerAdapter: getCount() is the page count, getItem(int)
// the page's fragment, whose view is made in the fragment manager's activity.
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    /**
     * Returns the fragment's view, unlike the library, which returns the Fragment itself.
     */
    public View instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        fragment.host = fragmentManager.host;
        return fragment.onCreateView(LayoutInflater.from(fragment.host), container, null);
    }
}
