/*
 * Turns letter and digit key presses into words from the database. Each key grows a buffer and the
 * database is searched with it. The best match sits in the editor as composing text, the next two
 * matches go to the candidate bar, and the returned composition goes to the pinyin bar. Letters
 * and digits use separate searches and never share the buffer, so switching the kind of key starts
 * a new buffer. Space, a symbol or a chosen candidate commits text and empties the buffer.
 * Backspace shortens the buffer and searches again, or deletes editor text once the buffer is
 * empty.
 */
package net.brasatia.touchone.nimbus.input;

import java.util.ArrayList;
import java.util.List;

import android.view.Gravity;

import net.brasatia.touchone.nimbus.ConfigManager;
import net.brasatia.touchone.nimbus.NimbusKeyboardView;
import net.brasatia.touchone.nimbus.candidateview.CandidatePopupCn;
import net.brasatia.touchone.nimbus.database.ChineseDatabase;
import net.brasatia.touchone.nimbus.model.MetaState;

/**
 * Manages the input for the Chinese keyboard.
 *
 */
public class ChineseImpl implements InputListener {

    /**
     * Which kind of key filled the buffer: SWIPE for letters from inputChar, PRESS_KEY for digits
     * from inputDigit.
     */
    private enum InputMode {
        SWIPE, PRESS_KEY
    }

    private final NimbusKeyboardView keyboard;
    private final CandidatePopupCn expandedView;
    private final ChineseDatabase engine;

    /**
     * Null until the first key; set by inputChar or inputDigit and not touched by reset.
     */
    private InputMode mode;
    /**
     * Holds the letters or the digit characters typed since the last commit, never both at once.
     */
    private StringBuilder inputBuffer = new StringBuilder();
    /**
     * Text committed on space or before a symbol: the first candidate, or the buffer itself when
     * nothing matched.
     */
    private String pendingCommit = null;
    /**
     * Entry 0 is shown as composing text, and entries 1 and 2 are shown on the candidate bar.
     */
    private final List<String> candidates = new ArrayList<>();

    /**
     * Time of the previous space, used to spot a quick double space; it is updated only while
     * auto-period is on.
     */
    private long lastSpaceTime = 0;

    /**
     * Letter for each digit key, indexed by the digit value.
     */
    private static final char[] keyLetters = {'a','d', 'g','m','w','t','p', 'j'};

    /**
     * Constructor.
     * @param keyboard              Chinese keyboard view
     * @param expandedCandidateView Chinese candidate popup view
     * @param engine                Chinese word engine
     */
    public ChineseImpl(NimbusKeyboardView keyboard, CandidatePopupCn expandedCandidateView,
                       ChineseDatabase engine) {
        this.keyboard = keyboard;
        this.expandedView = expandedCandidateView;
        this.engine = engine;
    }

    /**
     * Replaces each digit character with the letter at that index in keyLetters, so "03" becomes
     * "am"; used when a digit sequence has no candidates.
     */
    private static String mapDigitsToLetters(String codes) {
        StringBuilder letters = new StringBuilder(codes);
        for (int i = 0; i < letters.length(); i++) {
            letters.setCharAt(i, keyLetters[letters.codePointAt(i) - '0']);
        }
        return letters.toString();
    }

    /**
     * The database gets the candidates list to fill, and its return value becomes the composition
     * for the pinyin bar; the composing text and candidate bar are then redrawn from the new list.
     */
    private void refreshCandidates() {
        if (mode == InputMode.SWIPE) {
            composition = engine.searchByPrefix(inputBuffer.toString(), candidates);
        } else {
            composition = engine.searchByKeySequence(inputBuffer.toString(), candidates);
        }
        updateCommitText();
        updateCandidateView();
        // The pinyin bar gets both the composition and the number of keys typed.
        keyboard.getPinyinBar().showPinyin(composition, inputBuffer.length());
    }

    /**
     * Last composition returned by the search, read only by refreshCandidates.
     */
    private String composition = null;

    /**
     * E.g. digits "15" with no candidates give "dt" as composing text, which replaces the previous
     * composing text with the cursor after it.
     */
    private void updateCommitText() {
        if (!candidates.isEmpty()) {
            pendingCommit = candidates.get(0);
        } else {
            if (mode == InputMode.PRESS_KEY) {
                pendingCommit = mapDigitsToLetters(inputBuffer.toString());
            } else {
                pendingCommit = inputBuffer.toString();
            }
        }
        keyboard.getEditText().setComposingText(pendingCommit, 1);
    }
    private void updateCandidateView() {
        String first = null;
        String second = null;

        // Entry 0 is already the composing text, so only entries 1 and 2 are offered; with two
        // candidates the second slot is null, and with one or none both slots are.
        if (candidates.size() > 1) {
            first = candidates.get(1);
            if (candidates.size() > 2)
                second = candidates.get(2);
        }
        keyboard.getCandidateView().setCandidates(first, second);
    }

    private boolean hasInput() {
        return inputBuffer.length() > 0;
    }
    private void clearBuffer() { inputBuffer.setLength(0); }
    private void clearCandidates() {  candidates.clear(); }

    /**
     * Clears buffer and candidates and turns shift off; mode, pendingCommit and lastSpaceTime keep
     * their values.
     */
    @Override
    public void reset() {
        keyboard.reset();
        clearBuffer();
        clearCandidates();
        keyboard.getMainKeyboard().setShiftState(MetaState.META_SHIFT_OFF);
    }

    @Override
    public void inputChar(char c) {
        // A letter after digits starts a fresh buffer instead of mixing the two kinds.
        if (mode != InputMode.SWIPE) {
            mode = InputMode.SWIPE;
            clearBuffer();
        }
        inputBuffer.append(c);
        refreshCandidates();
    }

    @Override
    public void inputDigit(int code) {
        if (mode != InputMode.PRESS_KEY) {
            mode = InputMode.PRESS_KEY;
            clearBuffer();
        }
        // append(int) writes the decimal digits of code, so a code of 3 adds the character '3'.
        inputBuffer.append(code);
        refreshCandidates();
    }

    /**
     * Commits the chosen candidate, then empties the buffer, candidate bar and pinyin bar; null is
     * ignored.
     */
    @Override
    public void commitCandidate(String text) {
        if (text != null) {
            keyboard.getEditText().commitText(text, 1);

            clearBuffer();
            clearCandidates();
            updateCandidateView();
            keyboard.getPinyinBar().setPinyin("");
        }
    }

    @Override
    public void onSpace() {
        // With a pending buffer, space only commits the current match and adds no space character.
        if (hasInput()) {
            keyboard.getEditText().commitText(pendingCommit, 1);
            clearBuffer();
            clearCandidates();
            updateCandidateView();
            keyboard.getPinyinBar().setPinyin("");
        } else {
            keyboard.getEditText().commitText(" ", 1);
        }

        // Auto-period
        if (ConfigManager.getInstance().isAutoPeriod()) {
            // Replace a quick double space after a letter with a full stop
            long time = System.currentTimeMillis();
            long diff = time - lastSpaceTime;
            // A second space within 500 ms after a letter and a space becomes the ideographic full
            // stop. Each space is measured from the one before.
            if (diff < 500) {
                // E.g. "a", a space at 1000 ms and another at 1300 ms: diff is 300, the text ends
                // "a  ", and both spaces are replaced by U+3002.
                CharSequence seq = keyboard.getEditText().getTextBeforeCursor(3, 0);
                if (seq.length() == 3 && Character.isLetter(seq.charAt(0)) && seq.charAt(1) == ' ' && seq.charAt(2) == ' ') {
                    keyboard.getEditText().deleteSurroundingText(2, 0);

                    keyboard.getEditText().commitText("\u3002", 1);
                }
            }
            lastSpaceTime = time;
        }
    }

    @Override
    public void commitCodePoint(int code) {
        // A pending match is committed first so the symbol lands after it.
        if (hasInput()) {
            keyboard.getEditText().commitText(pendingCommit, 1);
            clearBuffer();
            clearCandidates();
            updateCandidateView();
            keyboard.getPinyinBar().setPinyin("");
        }
        // Character.toChars gives two chars for code points above U+FFFF.
        keyboard.getEditText().commitText(String.valueOf(Character.toChars(code)), 1);
    }

    @Override
    public void onBackspace() {
        // With more than one key, only the last key is dropped and the search runs again.
        if (inputBuffer.length() > 1) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            refreshCandidates();
        } else {
            if (inputBuffer.length() > 0) {
                clearBuffer();
                clearCandidates();
                // With one key composed, the buffer and bars are emptied and an empty string is
                // committed over the composing text.
                keyboard.getEditText().commitText("", 1);
                updateCandidateView();
                keyboard.getPinyinBar().setPinyin("");
            } else {
                // With nothing composed, a selection is deleted first, and a character is deleted
                // only if no selection was.
                if (!keyboard.getEditText().deleteSelection()) {
                    // If the character to the left is the second part of a surrogate pair
                    // (which is U+10000 or above), it takes two chars to represent that
                    // character. So 2 chars should be deleted here
                    CharSequence ch = keyboard.getEditText().getTextBeforeCursor(1, 0);
                    if ((ch.length() > 0) && (Character.isLowSurrogate(ch.charAt(0)))) {
                        keyboard.getEditText().deleteSurroundingText(2, 0);
                    } else {
                        keyboard.getEditText().deleteSurroundingText(1, 0);
                    }
                }
            }
        }

    }

    @Override
    public void toggleShift() {
        // Do nothing for Chinese mode
    }

    @Override
    public void showExpandedCandidates() {
        if (expandedView == null) {
            throw new NullPointerException("<ChineseImpl.showExpandedCandidates()>: Expandable Candidate View is null!");
        }
        // The popup is centered over the keyboard and gets the whole candidate list, entry 0
        // included; a call while it is showing does nothing.
        if (!expandedView.isShowing()) {
            expandedView.showAtLocation(keyboard, Gravity.CENTER, 0, 0);
            expandedView.setCandidates(candidates);
        }
    }
}
