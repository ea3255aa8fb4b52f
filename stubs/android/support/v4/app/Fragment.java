// Stand-in for the support library's Fragment: a(...) makes its view, g(Bundle) and g() set and get
// its arguments, i() is its host context.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    Context host;
    private Bundle arguments;

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void g(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle g() {
        return arguments;
    }

    public Context i() {
        return host;
    }
}
