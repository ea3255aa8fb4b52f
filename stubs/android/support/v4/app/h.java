// Stand-in for the support library's obfuscated FragmentActivity: an Activity whose e() gives its
// fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class h extends Activity {
    private final l fragmentManager = new l(this);

    public l e() {
        return fragmentManager;
    }
}
