/*
 * Abstract LinearLayout for one candidate slot; each subclass decides how a primary and a
 * secondary string passed to setCandidates are displayed.
 */
package net.brasatia.touchone.nimbus.candidateview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class CandidateViewBase extends LinearLayout {
    public CandidateViewBase(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /** Set the candidates for this view */
    public abstract void setCandidates(String primary, String secondary);
}
