// Stand-in for the support library's obfuscated FragmentManager: hosts fragments in its activity.
package android.support.v4.app;

import android.content.Context;

public class l {
    final Context host;

    l(Context host) {
        this.host = host;
    }
}
