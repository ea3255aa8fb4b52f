/*
 * Full-screen popup listing canned replies for one language, loaded from a string-array resource.
 * Tapping a non-empty reply commits it through the input method singleton and dismisses the popup,
 * and a horizontal swipe also dismisses it. The show...Replies methods only fill the list; they do
 * not display the popup.
 */
package net.brasatia.touchone.nimbus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnetec.gesture.SwipeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class QuickReplyPopup extends PopupWindow implements View.OnTouchListener {
    /**
     * Backing list the adapter reads from. It is refilled in place, so the adapter has to be
     * notified after each change.
     */
    private final List<String> words = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private PointF touchStart = new PointF();

    QuickReplyPopup(Context context) {
        super(context);

        setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.quick_reply_view, null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The interceptor sees touches before the list does, which lets a swipe anywhere on the
        // popup be detected.
        setTouchInterceptor(this);
        setAnimationStyle(R.style.bottom_in_right_out_animation);

        ListView view = (ListView) contentView.findViewById(android.R.id.list);
        adapter = new ArrayAdapter<>(context, R.layout.quick_reply_item, words);
        view.setAdapter(adapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view instanceof TextView) {
                    String word = ((TextView) view).getText().toString();
                    if (!word.isEmpty()) {
                        NimbusInputMethod.getInstance().commitCandidate(word);
                        dismiss();
                    }
                }
            }
        });
    }

    private void loadReplies(int resId) {
        // Clearing first makes each call replace, not append to, the replies shown.
        words.clear();
        String[] replies = getContentView().getResources().getStringArray(resId);
        words.addAll(Arrays.asList(replies));
        adapter.notifyDataSetChanged();
    }

    void showEnglishReplies() {
        loadReplies(R.array.quick_reply_english);
    }

    void showGermanReplies() {
        loadReplies(R.array.quick_reply_german);
    }

    void showFrenchReplies() {
        loadReplies(R.array.quick_reply_french);
    }

    void showItalianReplies() {
        loadReplies(R.array.quick_reply_italian);
    }

    void showPortugueseReplies() {
        loadReplies(R.array.quick_reply_portuguese);
    }

    void showSpanishReplies() {
        loadReplies(R.array.quick_reply_spanish);
    }

    void showChineseReplies() {
        loadReplies(R.array.quick_reply_chinese);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        int action = event.getActionMasked();
        // Only the down and up points are compared, and moves in between are ignored. Returning
        // false for every event except a swipe's up lets taps reach the list as item clicks.
        if (action == MotionEvent.ACTION_DOWN) {
            touchStart.set(event.getX(), event.getY());
        } else if (action == MotionEvent.ACTION_UP) {
            PointF touchEnd = new PointF(event.getX(), event.getY());
            if (SwipeUtils.isHorizontalSwipe(touchStart, touchEnd)) {
                dismiss();
                result = true;
            }
        }
        return result;
    }
}
