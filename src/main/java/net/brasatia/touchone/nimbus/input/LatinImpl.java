/*
 * Composes words from letter keys and digit keys, searching the database after each key. The best
 * match stays in the editor as selected composing text, with two alternatives on the candidate
 * bar. Letters and digit codes fill two buffers; a digit sequence begun right after a word keeps
 * that word as a prefix, and a bit mask of which of these are set picks the search. Each key after
 * the first of a composition pushes a snapshot so backspace can step back one key, and committing
 * empties the buffers and snapshots. Shift applies to the first key of a composition;
 * auto-capitalisation and auto-period read the editor text before the cursor.
 */
package net.brasatia.touchone.nimbus.input;

import java.util.List;
import java.util.Stack;

import android.view.Gravity;

import net.brasatia.touchone.nimbus.ConfigManager;
import net.brasatia.touchone.nimbus.NimbusKeyboardView;
import net.brasatia.touchone.nimbus.candidateview.CandidatePopupEn;
import net.brasatia.touchone.nimbus.database.LatinDatabase;
import net.brasatia.touchone.nimbus.model.MetaState;

public class LatinImpl implements InputListener {

    /**
     * Casing applied to candidates for the whole composition, chosen from the shift state at its
     * first key.
     */
    private enum CapsMode {
        LOWERCASE,
        FIRST_UPPER,
        UPPERCASE
    }

    private final NimbusKeyboardView keyboard;
    private final CandidatePopupEn expandedView;
    private final LatinDatabase engine;

    /**
     * Digit characters from inputDigit, searched as a key sequence.
     */
    private StringBuilder codeBuffer = new StringBuilder();
    /**
     * Letters typed with inputChar, plus a word taken over from an earlier digit search.
     */
    private StringBuilder letterBuffer = new StringBuilder();

    /**
     * Word directly before the cursor when a digit composition began, or null.
     */
    private String precedingWord;
    /**
     * Set as composing text and committed on space or before a symbol.
     */
    private String pendingCommit;

    /**
     * Time of the previous space for auto-period; updated only while auto-period is on.
     */
    private long lastSpaceTime = 0;

    private CapsMode capsMode;

    private MetaState shiftState = MetaState.META_SHIFT_OFF;
    // Stores the active shift. This should also be visible in the UI.

    private int stateFlags;

    /**
     * Letter for each digit key, indexed by the digit value.
     */
    private static final char[] keyLetters = {'a', 'd', 'g', 'm', 'w', 't', 'p', 'j'};

    /**
     * One snapshot per key typed after the first of a composition; emptied whenever text is
     * committed or reset runs.
     */
    private final Stack<Snapshot> undoStack  = new Stack<>();
    /**
     * Null when no search applies.
     */
    private List<String> candidates;

    public LatinImpl(NimbusKeyboardView keyboard, CandidatePopupEn expandedCandidateView,
                     LatinDatabase engine) {
        this.keyboard = keyboard;
        this.expandedView = expandedCandidateView;
        this.engine = engine;
    }

    /**
     * Same digit-to-letter mapping as used for unmatched keys: "25" becomes "gt".
     */
    private static String mapDigitsToLetters(String codes) {
        StringBuilder letters = new StringBuilder(codes);
        for (int i = 0; i < letters.length(); i++) {
            letters.setCharAt(i, keyLetters[letters.codePointAt(i) - '0']);
        }
        return letters.toString();
    }

    private boolean hasComposition() {
        return letterBuffer.length() > 0 || codeBuffer.length() > 0;
    }

    /**
     * The preceding word is cleared with the buffers, so the next digit composition reads it
     * again.
     */
    private void clearComposition() {
        precedingWord = null;
        letterBuffer.setLength(0);
        codeBuffer.setLength(0);
    }

    /**
     * Bit 4 marks a preceding word, bit 2 letters and bit 1 digits; e.g. "th" typed and then a
     * digit gives 3.
     */
    private void updateStateFlags() {
        stateFlags = 0;

        if (precedingWord != null) stateFlags |= 4;
        if (letterBuffer.length() > 0) stateFlags |= 2;
        if (codeBuffer.length() > 0) stateFlags |= 1;
    }

    private void refreshCandidates() {
        updateStateFlags();
        // Other values, such as 0 for empty buffers or 4 for a preceding word alone, leave
        // candidates null.
        switch (stateFlags) {
            case 1:  // CodeBuffer.
                candidates = engine.searchByKeySequence(codeBuffer.toString());
                break;

            case 2:  // LetterBuffer.
                candidates = engine.searchByWordRange(letterBuffer.toString());
                break;

            case 3:  // LetterBuffer & CodeBuffer.
                candidates = engine.searchByWordAndKeys(letterBuffer.toString(), codeBuffer.toString());
                break;

            case 5:  // PrecedingWord & CodeBuffer.
                candidates = engine.searchWordByPrefix(precedingWord, codeBuffer.toString());
                break;

            default: // Nothing to search for.
                candidates = null;
        }

        applyCapsToCandidates();  // Apply the active shift to candidates.
        commitComposition();      // Replace the composition with pendingCommit.
        updateCandidateView();    // Update the CandidateView.
    }

    /**
     * Reads up to 10 characters before the cursor and keeps the last word in them,
     * or null if there is no such word.
     */
    private void loadPrecedingWord() {
        // E.g. "hello wor" has under 10 chars and becomes " hello wor"; the last space is at index
        // 6, so "wor" is kept. Text ending in a space, or 10 chars with no space, gives null.
        this.precedingWord = keyboard.getEditText().getTextBeforeCursor(10, 0).toString();

        // The added space lets a word at the very start of the text be found.
        if (this.precedingWord.length() < 10) {
            this.precedingWord = " " + this.precedingWord;  // Prepend a leading whitespace character.
        }

        int lastSpaceIndex = this.precedingWord.lastIndexOf(' ');
        if ((lastSpaceIndex == -1) || (lastSpaceIndex == (this.precedingWord.length() - 1))) {
            this.precedingWord = null;  // This is not a word, invalid.

        } else {
            this.precedingWord = this.precedingWord.substring(lastSpaceIndex + 1);

            // Only letters, including the listed accented ones, count as a word.
            if (!this.precedingWord.matches("[a-zA-Zäãáâàëéêèïíîìöóôüõúûùñßçœ]+")) {
                this.precedingWord = null;
            }
        }
    }

    /**
     * Applies the active shift state to candidate words stored in
     * {@code candidates}.
     */
    private void applyCapsToCandidates() {
        if (candidates != null) {
            // FIRST_UPPER capitalises only the first character and UPPERCASE every one; LOWERCASE
            // leaves the words as the database returned them.
            if (capsMode == CapsMode.FIRST_UPPER) {
                for (int i = 0; i < candidates.size(); ++i) {
                String w = candidates.get(i);
                    candidates.set(i, Character.toUpperCase(w.charAt(0)) + w.substring(1));
                }
            } else if (capsMode == CapsMode.UPPERCASE) {
                for (int i = 0; i < candidates.size(); ++i) {
                    candidates.set(i, candidates.get(i).toUpperCase());
                }
            }
        }
    }

    private void commitComposition() {
        // Letters alone are kept as typed, and the candidates are only offered as alternatives.
        if (stateFlags == 2) {  // RangeSearch
            pendingCommit = letterBuffer.toString();

        } else {  // Key sequence search
            if ((candidates == null) || candidates.isEmpty()) {
                // E.g. letters "th" with digits "25" and no match give "thgt".
                pendingCommit = letterBuffer.toString() + mapDigitsToLetters(codeBuffer.toString());
            } else {
                pendingCommit = candidates.get(0);
            }
        }

        // Replace the current composition with pendingCommit.
        keyboard.getEditText().setComposingText(pendingCommit, 1);

        // The selection marks the composition so inputChar can read it back with getSelectedText.
        selectComposition();
    }

    private void updateCandidateView() {
        if ((candidates == null) || candidates.isEmpty()) {
            keyboard.getCandidateView().setCandidates(null, null);

        } else {
            // In a letter-only search, entry 0 is not the composing text, so display starts there;
            // otherwise it starts at 1. E.g. ["the","tie","vie"] from digits shows "tie" and
            // "vie".
            int idx = (stateFlags == 2) ? 0 : 1;  // 0-based "RangeSearch" or 1-based


            String first;
            String second;

            if (idx < candidates.size()) {
                first = candidates.get(idx);
                idx++;
            } else {
                first = null;
            }

            if (idx < candidates.size()) {
                second = candidates.get(idx);
            } else {
                second = null;
            }

            keyboard.getCandidateView().setCandidates(first, second);
        }
    }

    /**
     * Selects the pending word of the composition.
     */
    private void selectComposition() {
        // After setComposingText the cursor sits at the end of pendingCommit, so subtracting its
        // length gives its start.
        int selectionStart = keyboard.getEditText().getSelectionEnd() - pendingCommit.length();

        keyboard.getEditText().setSelection(selectionStart, countComposingChars() + selectionStart);
    }

    /**
     * Shift acts on one key only: once a composition has a key, shift goes off. With no
     * composition, auto-cap turns shift on at a sentence start. setShiftState is called only when
     * the state changes.
     */
    private void updateShiftState() {
        // Caps lock is left untouched
        if (shiftState != MetaState.META_CAP_LOCKED) {
            if (hasComposition()) {
                if (shiftState != MetaState.META_SHIFT_OFF) {
                    shiftState = MetaState.META_SHIFT_OFF;
                    keyboard.getMainKeyboard().setShiftState(shiftState);
                }

            } else if (ConfigManager.getInstance().isAutoCap() && isSentenceStart()) {
                if (shiftState != MetaState.META_SHIFT_ON) {
                    shiftState = MetaState.META_SHIFT_ON;
                    keyboard.getMainKeyboard().setShiftState(shiftState);
                }

            } else if (shiftState != MetaState.META_SHIFT_OFF) {
                shiftState = MetaState.META_SHIFT_OFF;
                keyboard.getMainKeyboard().setShiftState(shiftState);
            }
        }
    }

    private boolean isSentenceStart() {
        boolean result = true;
        // Empty or null text before the cursor counts as a sentence start.
        CharSequence ch = keyboard.getEditText().getTextBeforeCursor(20, 0);
        if ((ch != null) && (ch.length() != 0)) {
            StringBuilder seq = new StringBuilder(ch);
            // The cursor must follow a space or newline, and then the nearest non-space character
            // decides. E.g. "Hi. " gives true, "Hi " gives false, and 20 spaces stay true.
            if ((seq.codePointAt(seq.length() - 1) != '\n') && (seq.charAt(seq.length() - 1) != ' ')) {
                result = false;
            } else {
                for (int i = seq.length() - 1; i >= 0; i--) {
                    int c = seq.codePointAt(i);
                    if (c != ' ') {
                        result = (c == '.' || c == '?' || c == '!' || c == '\n');
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Counts the pending characters in composition.
     */
    private int countComposingChars() {
        // Walks pendingCommit until as many letters are counted as keys were typed and returns
        // that length, so trailing non-letters stay unselected. E.g. 2 keys and "ok." give 2,
        // selecting "ok".
        int alphabeticChars = codeBuffer.length() + letterBuffer.length();

        int length = pendingCommit.length();
        for (int i = 0; i < length; i++) {
            if (Character.isAlphabetic(pendingCommit.codePointAt(i))) {
                --alphabeticChars;
                if (alphabeticChars < 1) {
                    return i + 1;
                }
            }
        }

        // With fewer letters than keys, the whole text is selected.
        return pendingCommit.length();
    }

    private void clearCandidateList() {
        candidates = null;
    }

    @Override
    public void reset() {
        // Shift is forced off and then re-evaluated, so auto-cap can turn it on again at a
        // sentence start.
        keyboard.reset();
        clearComposition();
        clearCandidateList();
        undoStack.clear();
        shiftState = MetaState.META_SHIFT_OFF;
        keyboard.getMainKeyboard().setShiftState(shiftState);
        updateShiftState();
    }

    @Override
    public void inputChar(char c) {
        // Shift changes the typed letter as well as the candidate casing.
        if (shiftState != MetaState.META_SHIFT_OFF) {
            c = Character.toUpperCase(c);
        }
        // capsMode is fixed at the first key of a composition.
        if (!hasComposition()) {
            switch (shiftState) {
                case META_SHIFT_OFF:
                    capsMode = CapsMode.LOWERCASE;
                    break;
                case META_SHIFT_ON:
                    capsMode = CapsMode.FIRST_UPPER;
                    break;
                case META_CAP_LOCKED:
                    capsMode = CapsMode.UPPERCASE;
                    break;
            }
        }

        if (hasComposition()) {
            // Saves the state before this key, so backspace can undo just this key.
            undoStack.add(new Snapshot(precedingWord, letterBuffer.toString(), codeBuffer.toString()));
        }

        // After digits, the selected part of the composing word becomes the new letter prefix when
        // it is all letters; otherwise it is committed and the undo history is dropped.
        if (codeBuffer.length() > 0) {
            clearComposition();

            CharSequence cs = keyboard.getEditText().getSelectedText(0);
            String s = (cs == null) ? "" : cs.toString();

            if (s.matches("[a-zA-Zäãáâàëéêèïíîìöóôüõúûùñßçœ]+")) {
                letterBuffer.append(s);

            } else {
                keyboard.getEditText().commitText(s, 1);
                undoStack.clear();
            }
        }

        letterBuffer.append(c);

        refreshCandidates();
        // With a composition now present, this turns a one-key shift off.
        updateShiftState();
    }

    @Override
    public void inputDigit(int code) {

        if (!hasComposition()) {
            // The preceding word is read only at the start of a digit composition and then stays
            // fixed.
            loadPrecedingWord();
            switch (shiftState) {
                case META_SHIFT_OFF:
                    capsMode = CapsMode.LOWERCASE;
                    break;
                case META_SHIFT_ON:
                    capsMode = CapsMode.FIRST_UPPER;
                    break;
                case META_CAP_LOCKED:
                    capsMode = CapsMode.UPPERCASE;
                    break;

            }
        }
        if (hasComposition()) {
            undoStack.add(new Snapshot(precedingWord, letterBuffer.toString(), codeBuffer.toString()));
        }
        // append(int) writes the key code as decimal digits.
        codeBuffer.append(code);
        refreshCandidates();
        updateShiftState();
    }

    @Override
    public void commitCandidate(String text) {
        if (text != null) {
            // A chosen candidate is committed with a trailing space.
            keyboard.getEditText().commitText(text + " ", 1);

            clearComposition();
            clearCandidateList();
            updateCandidateView();
            undoStack.clear();
            updateShiftState();
        }
    }

    @Override
    public void onSpace() {
        if (hasComposition()) {
            // The pending match is committed before the space.
            keyboard.getEditText().commitText(pendingCommit, 1);
            clearComposition();
            clearCandidateList();
            updateCandidateView();
            undoStack.clear();
        }

        keyboard.getEditText().commitText(" ", 1);
        // Auto-period
        if (ConfigManager.getInstance().isAutoPeriod()) {
            // Replace a quick double space after a word with a period
            long time = System.currentTimeMillis();
            long diff = time - lastSpaceTime;
            // Two spaces within 500 ms after a letter become ". "; each space is measured from the
            // one before.
            if (diff < 500) {
                // E.g. "a" followed by two spaces 300 ms apart ends in "a  " and becomes "a. ".
                CharSequence seq = keyboard.getEditText().getTextBeforeCursor(3, 0);
                if (seq.length() == 3 && Character.isLetter(seq.charAt(0)) && seq.charAt(1) == ' '&& seq.charAt(2) == ' ') {
                    keyboard.getEditText().deleteSurroundingText(2, 0);
                    keyboard.getEditText().commitText(". ", 1);
                } else {
                    // E.g. "a", a space, a slow second space, then a third space within 500 ms: "a
                    // " fails the first check, matches here, and its three spaces become ". ".
                    seq = keyboard.getEditText().getTextBeforeCursor(4, 0);
                    if (seq.length() == 4 && Character.isLetter(seq.charAt(0)) && seq.charAt(1) == ' ' && seq.charAt(2) == ' ') {
                        keyboard.getEditText().deleteSurroundingText(3, 0);
                        keyboard.getEditText().commitText(". ", 1);
                    }
                }
            }
            lastSpaceTime = time;
        }
        updateShiftState();
    }

    @Override
    public void commitCodePoint(int code) {
        boolean specialInput = false;
        if (hasComposition()) {
            keyboard.getEditText().commitText(pendingCommit, 1);
            clearComposition();
            clearCandidateList();
            updateCandidateView();
            undoStack.clear();
        }

        // E.g. "Hi " followed by "." gives "Hi. ": the space is removed and the mark is written
        // with one space after it.
        if (code == '.' || code == '!' || code == '?') {
            // Remove the space if a sentence-ending mark is pressed after it
            CharSequence seq = keyboard.getEditText().getTextBeforeCursor(2, 0);
            if (seq.length() == 2 && Character.isLetter(seq.charAt(0)) && seq.charAt(1) == ' ') {
                keyboard.getEditText().deleteSurroundingText(1, 0);
                keyboard.getEditText().commitText(String.valueOf(Character.toChars(code)) + " ", 1);
                specialInput = true;
            }
        }
        if (!specialInput) {
            keyboard.getEditText().commitText(String.valueOf(Character.toChars(code)), 1);
        }
        updateShiftState();
    }

    @Override
    public void onBackspace() {
        // Each snapshot undoes one key; the first key of a composition has no snapshot, so the
        // next branch clears it.
        if (!undoStack.empty()) {
            clearComposition();
            Snapshot s = undoStack.pop();

            precedingWord = s.precedingWord;

            letterBuffer.append(s.letters);
            codeBuffer.append(s.codes);
        } else {
            if (hasComposition()) {
                clearComposition();
            } else {
                // A deleted selection ends the call without a new search.
                if (keyboard.getEditText().deleteSelection()) return;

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
        // Searches again from the restored buffers; with all buffers empty, pendingCommit becomes
        // the empty string and is set as composing text.
        refreshCandidates();
        updateShiftState();
    }

    /**
     * Toggles between the shift states MetaState.META_SHIFT_OFF,
     * MetaState.META_SHIFT_ON and MetaState.META_CAP_LOCKED
     */
    @Override
    public void toggleShift() {
        // The current candidates are not re-cased; capsMode changes only at the next composition.
        if (shiftState == MetaState.META_SHIFT_OFF) {
            shiftState = MetaState.META_SHIFT_ON;
        } else if (shiftState == MetaState.META_SHIFT_ON) {
            shiftState = MetaState.META_CAP_LOCKED;
        } else if (shiftState == MetaState.META_CAP_LOCKED) {
            shiftState = MetaState.META_SHIFT_OFF;
        }
        keyboard.getMainKeyboard().setShiftState(shiftState);
    }

    @Override
    public void showExpandedCandidates() {
        if (expandedView == null) {
            throw new NullPointerException("<LatinImpl.showExpandedCandidates()>: Expandable Candidate View is null!");
        }
        // The popup is centered over the keyboard once and gets the candidate list, which may be
        // null here; a call while it is showing does nothing.
        if (!expandedView.isShowing()) {
            expandedView.showAtLocation(keyboard, Gravity.CENTER, 0, 0);
            expandedView.setCandidates(candidates);
        }
    }

    /**
     * Buffer state before one key: the preceding word, the letter buffer and the key buffer.
     */
    private static class Snapshot {
        final String precedingWord;
        final String letters;
        final String codes;

        /**
         * inputChar and inputDigit pass copies made with toString, so later buffer edits do not
         * change a stored snapshot.
         */
        Snapshot(String precedingWord, String letters, String codes) {
            this.precedingWord = precedingWord;
            this.letters = letters;
            this.codes = codes;
        }
    }

}
