// Stand-in for the support library's obfuscated AppCompat button (ActionButton's base): a plain Button.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class h extends Button {
    public h(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
