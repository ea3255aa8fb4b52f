// Stand-in for the support library's obfuscated FragmentPagerAdapter: b() is the page count, a(int)
// the page's fragment, whose view is made in the fragment manager's activity.
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class o {
    private final l fragmentManager;

    public o(l fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int b();

    public abstract Fragment a(int position);

    public View instantiateItem(ViewGroup container, int position) {
        Fragment fragment = a(position);
        fragment.host = fragmentManager.host;
        return fragment.a(LayoutInflater.from(fragment.host), container, null);
    }
}
