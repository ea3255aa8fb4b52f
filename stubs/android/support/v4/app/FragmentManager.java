// Stand-in for the support library's FragmentManager: hosts fragments in its activity.
package android.support.v4.app;

import android.content.Context;

public class FragmentManager {
    final Context host;

    FragmentManager(Context host) {
        this.host = host;
    }
}
