/*
 * Converts dp to pixels using the system display density; 15 dp at density 2 gives 30 px.
 */
package com.valnetec.gesture;

import android.content.res.Resources;

public class DisplayUtils {

    public static double dpToPx(double dp) {
        return (dp * Resources.getSystem().getDisplayMetrics().density);
    }

}
