package net.brasatia.touchone.nimbus.candidateview;

import android.content.Context;
import android.util.AttributeSet;

/** This class just makes an instance of CandidateViewBase initializable from an XML layout,
 * since it uses abstract methods and can't be instantiated on its own. */
final public class CandidateViewImpl extends CandidateViewBase {
    public CandidateViewImpl(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /** Invoking this on a CandidateViewImpl will throw an exception. This class is intended
     * to be constructed from an XML layout file. */
    @Override
    public void setCandidates(String primary, String secondary) {
        throw new RuntimeException("Exception <CandidateViewImpl.setCandidates()>: This class " +
                "shouldn't be used in anywhere except when inflating an XML layout!");
    }
}
