/*
 * Root layout of the input method's screen. After inflation it looks up the editing area,
 * candidate list, action bar, pinyin bar, confirm button and two keyboards by id. The theme fixes
 * the screen shape once in the constructor; when the size changes, onLayout has LayoutRects
 * compute the matching geometry and applies its rectangles to the children as margins. showPage
 * switches between the main keyboard and the secondary keyboard's pages, and reset returns to the
 * main page with the candidate and pinyin bars hidden. The expandable key view is created here but
 * becomes a child only through addExpandableKeyView.
 */
package net.brasatia.touchone.nimbus;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.brasatia.touchone.nimbus.actionbar.ActionBarView;
import net.brasatia.touchone.nimbus.candidateview.CandidateViewBase;
import net.brasatia.touchone.nimbus.expandable.ExpandableKeyView;
import net.brasatia.touchone.nimbus.keyboard.MainKeyboard;
import net.brasatia.touchone.nimbus.keyboard.SecondaryKeyboard;

public class NimbusKeyboardView extends RelativeLayout {

    private EditTextEx editText;
    private CandidateViewBase candidateView;

    private AppCompatImageButton confirmButton;
    private PinyinBar pinyinBar;

    private ExpandableKeyView expandableKeyView;

    public enum Page {
        MAIN,
        NUMBER,
        SYMBOL_PAGE_0,
        SYMBOL_PAGE_1,
        EMOJI_PAGE_0,
        EMOJI_PAGE_1,
        EMOJI_PAGE_2,
        EMOJI_PAGE_3,
        EMOJI_PAGE_4,
        EMOJI_PAGE_5
    }

    private MainKeyboard mainKeyboard;
    private SecondaryKeyboard secondaryKeyboard;

    private ActionBarView actionBarView;

    /**
     * Shape code from the theme: 0 picks the round layout, 1 the square one, and any other value
     * the wide one.
     */
    private int screenShape;

    public NimbusKeyboardView(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray ta = getContext().getTheme().obtainStyledAttributes(new int[]{
                R.attr.screen_shape,
                R.attr.main_background
        });
        // Indices 0 and 1 follow the order of the attribute array. With no theme value, the shape
        // falls back to 0 and the round background is used.
        screenShape = ta.getInt(0, 0);
        setBackgroundResource(ta.getResourceId(1, R.drawable.main_bg_round));
        ta.recycle();

        // Created eagerly so onLayout can size it even while it is not attached.
        expandableKeyView = new ExpandableKeyView(context);
    }

    /**
     * Relies on onFinishInflate having found the children; before that these fields are null.
     */
    public void reset() {
        showPage(Page.MAIN);
        mainKeyboard.resetState();
        actionBarView.resetButtons();
        candidateView.setVisibility(View.INVISIBLE);
        pinyinBar.setVisibility(View.INVISIBLE);
    }

    /**
     * MAIN shows the main keyboard and hides the secondary one. Every other page hides the main
     * keyboard, shows the secondary one and tells it which page to display. INVISIBLE, unlike
     * GONE, keeps each hidden keyboard's space in the layout.
     */
    public void showPage(Page page) {
        switch (page) {
            case MAIN: {
                mainKeyboard.setVisibility(View.VISIBLE);
                secondaryKeyboard.setVisibility(View.INVISIBLE);
                break;
            }

            case NUMBER: {
                mainKeyboard.setVisibility(View.INVISIBLE);
                secondaryKeyboard.setVisibility(View.VISIBLE);
                secondaryKeyboard.showNumberPage();
                break;
            }

            case SYMBOL_PAGE_0: {
                mainKeyboard.setVisibility(View.INVISIBLE);
                secondaryKeyboard.setVisibility(View.VISIBLE);
                secondaryKeyboard.showSymbolPage0();
                break;
            }

            case SYMBOL_PAGE_1: {
                mainKeyboard.setVisibility(View.INVISIBLE);
                secondaryKeyboard.setVisibility(View.VISIBLE);
                secondaryKeyboard.showSymbolPage1();
                break;
            }

            case EMOJI_PAGE_0: {
                mainKeyboard.setVisibility(View.INVISIBLE);
                secondaryKeyboard.setVisibility(View.VISIBLE);
                secondaryKeyboard.showEmojiPage0();
                break;
            }

            case EMOJI_PAGE_1: {
                mainKeyboard.setVisibility(View.INVISIBLE);
                secondaryKeyboard.setVisibility(View.VISIBLE);
                secondaryKeyboard.showEmojiPage1();
                break;
            }

            case EMOJI_PAGE_2: {
                mainKeyboard.setVisibility(View.INVISIBLE);
                secondaryKeyboard.setVisibility(View.VISIBLE);
                secondaryKeyboard.showEmojiPage2();
                break;
            }

            case EMOJI_PAGE_3: {
                mainKeyboard.setVisibility(View.INVISIBLE);
                secondaryKeyboard.setVisibility(View.VISIBLE);
                secondaryKeyboard.showEmojiPage3();
                break;
            }

            case EMOJI_PAGE_4: {
                mainKeyboard.setVisibility(View.INVISIBLE);
                secondaryKeyboard.setVisibility(View.VISIBLE);
                secondaryKeyboard.showEmojiPage4();
                break;
            }

            case EMOJI_PAGE_5: {
                mainKeyboard.setVisibility(View.INVISIBLE);
                secondaryKeyboard.setVisibility(View.VISIBLE);
                secondaryKeyboard.showEmojiPage5();
                break;
            }
        }
    }

    /**
     * Removing any copy already in this layout before adding makes the view the last child, so it
     * draws above the others. It also avoids the exception addView throws for a child that already
     * has a parent.
     */
    public ExpandableKeyView addExpandableKeyView() {
        int oldIndex = indexOfChild(expandableKeyView);
        if (oldIndex != -1) {
            removeViewAt(oldIndex);
        }
        addView(expandableKeyView);
        return expandableKeyView;
    }

    // getter
    public CandidateViewBase getCandidateView() {
        return candidateView;
    }

    public EditTextEx getEditText() {
        return editText;
    }

    public ExpandableKeyView getExpandableKeyView() {
        return expandableKeyView;
    }

    public MainKeyboard getMainKeyboard() {
        return mainKeyboard;
    }

    public PinyinBar getPinyinBar() {
        return pinyinBar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children exist only once inflation is done, so they are looked up here; every later
        // method assumes these fields are set.
        editText = (EditTextEx) findViewById(R.id.editing_area);
        candidateView = (CandidateViewBase) findViewById(R.id.candidate_view);
        actionBarView = (ActionBarView) findViewById(R.id.action_bar_view);
        mainKeyboard = (MainKeyboard) findViewById(R.id.main_keyboard);
        secondaryKeyboard = (SecondaryKeyboard) findViewById(R.id.secondary_keyboard);
        confirmButton = (AppCompatImageButton)findViewById(R.id.confirm_btn);
        pinyinBar = (PinyinBar) findViewById(R.id.pinyin_bar);

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is passed to the input method singleton, which performs the enter
                // action.
                NimbusInputMethod.getInstance().performEnterAction();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The margin updates below trigger another layout pass. With the size unchanged that pass
        // skips this block, which keeps it from repeating.
        if (changed) {
            LayoutRects lrs = LayoutRects.getInstance();
            if (screenShape == 0) {
                lrs.layoutRound(getWidth(), getHeight());
            } else if (screenShape == 1) {
                lrs.layoutSquare(getWidth(), getHeight());
            } else {
                lrs.layoutWide(getWidth(), getHeight());
            }

            Rect layoutRect = lrs.getSideRect();
            LayoutParams lp = (LayoutParams) editText.getLayoutParams();
            // The Rect's four fields are used as the four margins, not as coordinates.
            lp.setMargins(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
            editText.setLayoutParams(lp);

            layoutRect = lrs.getRightRect();
            lp = (LayoutParams) confirmButton.getLayoutParams();
            lp.setMargins(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
            // Here the existing params object is edited in place and requestLayout asks for a new
            // pass, the same effect as the setLayoutParams calls used for the other children.
            confirmButton.requestLayout();

            layoutRect = lrs.getTopRect();
            lp = (LayoutParams) pinyinBar.getLayoutParams();
            lp.setMargins(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
            pinyinBar.requestLayout();

            layoutRect = lrs.getSpaceRect();
            lp = (LayoutParams) actionBarView.getLayoutParams();
            lp.setMargins(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
            actionBarView.setLayoutParams(lp);

            layoutRect = lrs.getBottomRect();
            lp = (LayoutParams) candidateView.getLayoutParams();
            lp.setMargins(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
            candidateView.setLayoutParams(lp);

            // Laid out by hand over this view's own area, not by RelativeLayout rules, even when
            // it is not attached.
            expandableKeyView.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions measures the height under the width's
        // constraint.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // Return a square region
    }

    /**
     * Puts the new candidate view at the old one's child index with the old one's layout params,
     * so it keeps the same stacking order and the margins last set in onLayout. The current
     * candidate view must be a child of this layout. The new view starts hidden, as after reset.
     */
    public void setCandidateView(CandidateViewBase candidateView) {
        LayoutParams lp = (LayoutParams) this.candidateView.getLayoutParams();
        int oldIndex = indexOfChild(this.candidateView);

        removeViewAt(oldIndex);
        this.candidateView = candidateView;
        this.candidateView.setLayoutParams(lp);
        addView(this.candidateView, oldIndex);
        this.candidateView.setVisibility(View.INVISIBLE);
    }
}
