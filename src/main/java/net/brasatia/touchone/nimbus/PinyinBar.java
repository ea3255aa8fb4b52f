/*
 * Shows a pinyin string, highlights a leading part of it, and squeezes it horizontally when it is
 * wider than the bar.
 */
package net.brasatia.touchone.nimbus;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

public class PinyinBar extends AppCompatTextView {

    private final BackgroundColorSpan highlightSpan;

    public PinyinBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        highlightSpan = new BackgroundColorSpan(context.getColor(R.color.pinyin_bar_text_selection));
    }

    /**
     * Sets the horizontal scale to width/textWidth when that ratio is below 1. For example, a 200
     * px bar with 250 px of text gets 0.8, while text that fits is reset to 1 so an earlier
     * squeeze does not persist.
     */
    private void scaleTextToFit(String text) {
        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        float textWidth = paint.measureText(text);
        float targetWidth = getWidth();
        float ratio = targetWidth / textWidth;

        if (ratio < 1.0f) {
            setTextScaleX(ratio);
        } else {
            setTextScaleX(1.0f);
        }
    }

    public void showPinyin(String pinyin, int selectIndex) {
        if (pinyin == null || pinyin.isEmpty()) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            // Highlights characters 0 to selectIndex-1. An index of zero or below, or past the
            // end, shows plain text; an index equal to the length highlights all of it.
            if (selectIndex <= 0 || selectIndex > pinyin.length()) {
                setText(pinyin);
            } else {
                SpannableString spanned = new SpannableString(pinyin);
                spanned.setSpan(highlightSpan, 0, selectIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(spanned);
            }
            scaleTextToFit(pinyin);
        }
    }

    public void setPinyin(String pinyin) {
        showPinyin(pinyin, 0);
    }
}
