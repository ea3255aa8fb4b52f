/*
 * Full-screen popup that lists candidate strings two per row and commits a tapped one to the input
 * method. setCandidates refills a list shared with the inner adapter, pads it and notifies the
 * adapter, which renders each pair as one row and routes clicks back to onClick. A horizontal
 * swipe dismisses the popup, as does committing a non-empty candidate.
 */
package net.brasatia.touchone.nimbus.candidateview;

import android.content.Context;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnetec.gesture.SwipeUtils;

import java.util.ArrayList;
import java.util.List;

import net.brasatia.touchone.nimbus.NimbusInputMethod;
import net.brasatia.touchone.nimbus.R;

public class CandidatePopupEn extends PopupWindow implements View.OnClickListener{
    private final CandidateAdapterEn adapter;
    private final ListView candidateList;
    /**
     * Same list object the adapter reads; after each setCandidates its size is even and at least
     * 6.
     */
    private final List<String> candidates = new ArrayList<>();

    public CandidatePopupEn(Context context) {
        super(context);

        // Inflate the candidate popup view
        View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.exp_candidate_view_en, null);
        this.setContentView(popupView);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        // Configure touch behavior
        this.setTouchInterceptor(new View.OnTouchListener() {
            private PointF downPoint = new PointF();

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downPoint.set(event.getX(), event.getY());
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    PointF upPoint = new PointF(event.getX(), event.getY());
                    if (SwipeUtils.isHorizontalSwipe(downPoint, upPoint)) {
                        dismiss();
                        // Returning true consumes the release so it is not also dispatched to a
                        // cell.
                        return true;
                    }
                }
                // Other events pass on so the list can scroll and its cells can be clicked.
                return false;
            }
        });

        // Set open / close animation
        this.setAnimationStyle(R.style.bottom_in_right_out_animation);

        // Configure candidate list
        candidateList = (ListView) popupView.findViewById(android.R.id.list);
        adapter = new CandidateAdapterEn(context, candidates);
        candidateList.setAdapter(adapter);
    }

    /**
     * Example: 3 candidates are padded to 6, giving 3 rows; 7 become 8, giving 4 rows; null or
     * empty input gives three blank rows.
     */
    public void setCandidates(List<String> newCandidates) {
        // Clear previous pairs
        candidates.clear();

        if (newCandidates != null && !newCandidates.isEmpty()) {
            // Add new candidates
            for (String s : newCandidates) {
                candidates.add(s);
            }
        }

        // Add empty candidates to make list display even
        // If # of candidates is smaller than minimum
        if (candidates.size() < 6) {
            int toAdd = 6 - candidates.size();
            for (int i = 0; i < toAdd; i++) {
                candidates.add("");
            }
        }
        // If # of candidates is odd
        if (candidates.size() % 2 == 1) {
            candidates.add("");
        }

        // Update the list view
        adapter.notifyDataSetChanged();
        candidateList.smoothScrollToPosition(0);
    }

    @Override
    public void onClick(View view) {
        if (view instanceof  TextView) {
            String text = ((TextView) view).getText().toString();
            // Empty text marks a padding cell, so tapping one does nothing and leaves the popup
            // open.
            if (!text.isEmpty()) {
                // Commit and dismiss
                NimbusInputMethod.getInstance().commitCandidate(text);
                this.dismiss();
            }
        }
    }

    private class CandidateAdapterEn extends ArrayAdapter<String> {
        private List<String> items;

        CandidateAdapterEn(Context context, List<String> items) {
            // The resource id goes unused because getView inflates its own item layout.
            super(context, -1, items);
            this.items = items;
        }

        @Override
        public int getCount() {
            // One row per pair; the even size set by setCandidates means no candidate is dropped.
            return items.size() / 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View output = convertView;
            if (output == null) {
                // Create new list item
                output = LayoutInflater.from(getContext())
                        .inflate(R.layout.exp_candiate_view_item, parent, false);

                // List height less two dividers, split three ways: height 600 and divider 3 give
                // (600 - 6) / 3 = 198. Recycled views keep the height from their first inflation.
                int height = (candidateList.getHeight() - 2 * candidateList.getDividerHeight()) / 3;
                output.getLayoutParams().height = height;
            }

            TextView primary = (TextView) output.findViewById(android.R.id.text1);
            TextView secondary = (TextView) output.findViewById(android.R.id.text2);

            // Row p shows items 2p and 2p+1, e.g. row 1 shows items 2 and 3.
            primary.setText(items.get(position * 2));
            secondary.setText(items.get(position * 2 + 1));

            // Set this to handle click events
            primary.setOnClickListener(CandidatePopupEn.this);
            // Both cells are rebound on every call; onClick reads the clicked cell's current text,
            // so a recycled cell commits what it now shows.
            secondary.setOnClickListener(CandidatePopupEn.this);

            return output;
        }
    }
}
