/*
 * Runs the keyboard as an input method service and exposes itself through a static instance that
 * views such as EditTextEx use. onCreate picks a style from the configured theme and shape, and
 * onCreateInputView inflates the keyboard. applyLanguage then installs a language controller, and
 * every InputListener call is forwarded to it. The keyboard edits its own text field:
 * onStartInputView copies the target field's text into it, and commitEditorText writes it back
 * before an enter action runs.
 */
package net.brasatia.touchone.nimbus;

import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import net.brasatia.touchone.nimbus.candidateview.CandidatePopupCn;
import net.brasatia.touchone.nimbus.candidateview.CandidatePopupEn;
import net.brasatia.touchone.nimbus.candidateview.CandidateViewBase;
import net.brasatia.touchone.nimbus.database.DatabaseManager;
import net.brasatia.touchone.nimbus.input.ChineseImpl;
import net.brasatia.touchone.nimbus.input.InputListener;
import net.brasatia.touchone.nimbus.input.LatinImpl;
import net.brasatia.touchone.nimbus.model.Language;

public class NimbusInputMethod extends InputMethodService implements SharedPreferences.OnSharedPreferenceChangeListener,
        InputListener {

    /**
     * Set in onCreate and never cleared; getInstance returns null before that.
     */
    private static NimbusInputMethod instance = null;

    private Vibrator vibrator = null;
    private NimbusKeyboardView keyboardView = null;
    private QuickReplyPopup quickReplyPopup = null;
    /**
     * Editor action for the current target, taken from its imeOptions in onStartInput and run by
     * performEnterAction.
     */
    private int imeAction;

    /**
     * Null until applyLanguage matches a language tag; the forwarding methods below assume it is
     * set.
     */
    private InputListener keyboardController;
    private boolean composing = false;

    /**
     * Needs keyboardView and quickReplyPopup already created. A tag that matches no branch leaves
     * the current controller unchanged, which is still null on the first call. Latin languages
     * share the English candidate layout and popup. Only zh-CN uses the Chinese one.
     */
    private void applyLanguage(InputMethodSubtype subtype) {
        // The match ignores case, so "EN-gb" also selects English.
        String languageTag = subtype.getLanguageTag();
        if (languageTag.equalsIgnoreCase("en-GB")) { // English
            // Inflated against keyboardView for its layout parameters but not attached;
            // setCandidateView places it. Each call builds a new candidate view, popup and
            // controller.
            CandidateViewBase candidateView = (CandidateViewBase) getLayoutInflater().inflate(R.layout.candidate_view_en,
                    keyboardView, false);
            keyboardView.setCandidateView(candidateView);
            CandidatePopupEn expandedView = new CandidatePopupEn(this);
            keyboardController = new LatinImpl(keyboardView, expandedView, DatabaseManager.getInstance().openEnglish());
            keyboardView.getExpandableKeyView().setLanguage(Language.ENGLISH);
            quickReplyPopup.showEnglishReplies();
        } else if (languageTag.equalsIgnoreCase("fr-FR")) { // French
            CandidateViewBase candidateView = (CandidateViewBase) getLayoutInflater().inflate(R.layout.candidate_view_en,
                    keyboardView, false);
            keyboardView.setCandidateView(candidateView);
            CandidatePopupEn expandedView = new CandidatePopupEn(this);
            keyboardController = new LatinImpl(keyboardView, expandedView, DatabaseManager.getInstance().openFrench());
            keyboardView.getExpandableKeyView().setLanguage(Language.FRENCH);
            quickReplyPopup.showFrenchReplies();
        } else if (languageTag.equalsIgnoreCase("de-DE")) { // German
            CandidateViewBase candidateView = (CandidateViewBase) getLayoutInflater().inflate(R.layout.candidate_view_en,
                    keyboardView, false);
            keyboardView.setCandidateView(candidateView);
            CandidatePopupEn expandedView = new CandidatePopupEn(this);
            keyboardController = new LatinImpl(keyboardView, expandedView, DatabaseManager.getInstance().openGerman());
            keyboardView.getExpandableKeyView().setLanguage(Language.GERMAN);
            quickReplyPopup.showGermanReplies();
        } else if (languageTag.equalsIgnoreCase("it-IT")) { // Italian
            CandidateViewBase candidateView = (CandidateViewBase) getLayoutInflater().inflate(R.layout.candidate_view_en,
                    keyboardView, false);
            keyboardView.setCandidateView(candidateView);
            CandidatePopupEn expandedView = new CandidatePopupEn(this);
            keyboardController = new LatinImpl(keyboardView, expandedView, DatabaseManager.getInstance().openItalian());
            keyboardView.getExpandableKeyView().setLanguage(Language.ITALIAN);
            quickReplyPopup.showItalianReplies();
        } else if (languageTag.equalsIgnoreCase("pt-PT")) { // Portuguese
            CandidateViewBase candidateView = (CandidateViewBase) getLayoutInflater().inflate(R.layout.candidate_view_en,
                    keyboardView, false);
            keyboardView.setCandidateView(candidateView);
            CandidatePopupEn expandedView = new CandidatePopupEn(this);
            keyboardController = new LatinImpl(keyboardView, expandedView, DatabaseManager.getInstance().openPortuguese());
            keyboardView.getExpandableKeyView().setLanguage(Language.PORTUGUESE);
            quickReplyPopup.showPortugueseReplies();
        } else if (languageTag.equalsIgnoreCase("es-ES")) { // Spanish
            CandidateViewBase candidateView = (CandidateViewBase) getLayoutInflater().inflate(R.layout.candidate_view_en,
                    keyboardView, false);
            keyboardView.setCandidateView(candidateView);
            CandidatePopupEn expandedView = new CandidatePopupEn(this);
            keyboardController = new LatinImpl(keyboardView, expandedView, DatabaseManager.getInstance().openSpanish());
            keyboardView.getExpandableKeyView().setLanguage(Language.SPANISH);
            quickReplyPopup.showSpanishReplies();
        } else if (languageTag.equalsIgnoreCase("zh-CN")) { // Chinese
            CandidateViewBase candidateView = (CandidateViewBase) getLayoutInflater().inflate(R.layout.candidate_view_cn,
                    keyboardView, false);
            keyboardView.setCandidateView(candidateView);
            CandidatePopupCn expandedView = new CandidatePopupCn(this);
            keyboardController = new ChineseImpl(keyboardView, expandedView, DatabaseManager.getInstance().openChinese());
            keyboardView.getExpandableKeyView().setLanguage(Language.CHINESE);
            quickReplyPopup.showChineseReplies();
        }
    }

    public static NimbusInputMethod getInstance() {
        return instance;
    }

    private void syncEditorText() {

        // Finishing composition first commits any composing text in the target, so the extracted
        // copy includes it.
        getCurrentInputConnection().finishComposingText();

        ExtractedText et = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
        // Without extracted text, the keyboard's field is emptied rather than left holding the
        // previous editor's text.
        if (et != null) {
            keyboardView.getEditText().setExtractedText(et);
        } else {
            keyboardView.getEditText().getText().clear();
        }

    }

    /**
     * Like the other InputListener methods, this forwards to the current language controller, so
     * it needs onCreateInputView to have run.
     */
    @Override
    public void reset() {
        keyboardController.reset();
    }

    @Override
    public void inputChar(char c) {
        keyboardController.inputChar(c);
    }

    @Override
    public void inputDigit(int digit) {
        keyboardController.inputDigit(digit);
    }

    @Override
    public void commitCandidate(String text) {
        keyboardController.commitCandidate(text);
    }

    @Override
    public void onSpace() {
        keyboardController.onSpace();
    }

    @Override
    public void commitCodePoint(int key) {
        // EditTextEx sends code point 10 here for a new-line swipe.
        keyboardController.commitCodePoint(key);
    }

    @Override
    public void onBackspace() {
        keyboardController.onBackspace();
    }

    @Override
    public void toggleShift() {
        keyboardController.toggleShift();
    }

    @Override
    public void showExpandedCandidates() {
        keyboardController.showExpandedCandidates();
    }

    public void showQuickReplyPopup() {
        // Shown centred over the keyboard view; a call while the popup is open does nothing.
        if (!quickReplyPopup.isShowing()) {
            quickReplyPopup.showAtLocation(keyboardView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * The text is written back and the window hidden before the target runs its editor action,
     * using the action saved in onStartInput.
     */
    public void performEnterAction() {
        commitEditorText();
        hideWindow();
        getCurrentInputConnection().performEditorAction(imeAction);
    }

    public NimbusKeyboardView getKeyboardView() {
        return this.keyboardView;
    }

    // Replaces the target editor's text with the content of the keyboard's own editor
    public void commitEditorText() {
        getCurrentInputConnection().finishComposingText();
        ExtractedText text = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
        // Setting the cursor to 0 and deleting the full length after it clears the whole field.
        // For example, "abc" becomes empty, and then "hello" is committed with the cursor at 5.
        // A field that gives no extracted text has nothing known to delete.
        getCurrentInputConnection().setSelection(0, 0);
        if (text != null) {
            getCurrentInputConnection().deleteSurroundingText(0, text.text.length());
        }
        EditTextEx editor = keyboardView.getEditText();
        // The keyboard field's composition is finished and its selection collapsed to its end, so
        // the committed text is final and the cursor is a single point.
        editor.finishComposing();
        editor.setSelection(editor.getSelectionEnd(), editor.getSelectionEnd());
        // newCursorPosition 1 puts the target cursor after the inserted text, before the next line
        // moves it.
        getCurrentInputConnection().commitText(editor.getText(), 1);
        // The target cursor copies the keyboard field's cursor; with that cursor at 2 in "hello",
        // the target cursor moves from 5 back to 2.
        getCurrentInputConnection().setSelection(editor.getSelectionStart(), editor.getSelectionEnd());
    }

    public void vibrateKey() {
        // The setting is checked on every press, and each vibration lasts 20 ms.
        if (ConfigManager.getInstance().isPressVibration()) {
            vibrator.vibrate(20);
        }
    }

    @Override
    public void onCreate() {
        // Config and database are set up first, because the style below is chosen from stored
        // settings.
        ConfigManager.getInstance().init(getApplicationContext());
        DatabaseManager.getInstance().init(getApplicationContext());
        int resId;
        int currentTheme = ConfigManager.getInstance().getTheme();
        // Themes 1, 2 and 3 select the white, new year and autumn styles, and any other value
        // selects black. Within each, shape 1 is square, 2 its own variant and any other value
        // round, so theme 3 with shape 0 gives AutumnTheme_Round.
        if (currentTheme == 1) {
            switch (ConfigManager.getInstance().getShape()) {
            case 1:
                resId = R.style.WhiteTheme_Square;
                break;
            case 2:
                resId = R.style.WhiteTheme_Moto360;
                break;
            default:
                resId = R.style.WhiteTheme_Round;
                break;
            }
        } else if (currentTheme == 2) {
            switch (ConfigManager.getInstance().getShape()) {
            case 1:
                resId = R.style.NewYearTheme_Square;
                break;
            case 2:
                resId = R.style.NewYearTheme_Moto360;
                break;
            default:
                resId = R.style.NewYearTheme_Round;
                break;
            }
        } else if (currentTheme == 3) {
            switch (ConfigManager.getInstance().getShape()) {
            case 1:
                resId = R.style.AutumnTheme_Square;
                break;
            case 2:
                resId = R.style.AutumnTheme_Moto360;
                break;
            default:
                resId = R.style.AutumnTheme_Round;
                break;
            }
        } else {
            switch (ConfigManager.getInstance().getShape()) {
            case 1:
                resId = R.style.BlackTheme_Square;
                break;
            case 2:
                resId = R.style.BlackTheme_Moto360;
                break;
            default:
                resId = R.style.BlackTheme_Round;
                break;
            }
        }
        // The style is applied before super.onCreate so that views built afterwards use it.
        setTheme(resId);
        super.onCreate();
        instance = this;
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        quickReplyPopup = new QuickReplyPopup(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered here and removed in onDestroy; changes arrive in onSharedPreferenceChanged.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public View onCreateInputView() {
        // keyboardView is assigned before applyLanguage, which reads it; each call creates a new
        // view.
        keyboardView = (NimbusKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_view, null);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        InputMethodSubtype subtype = imm.getCurrentInputMethodSubtype();
        applyLanguage(subtype);

        return keyboardView;
    }

    @Override
    protected void onCurrentInputMethodSubtypeChanged(InputMethodSubtype newSubtype) {
        super.onCurrentInputMethodSubtypeChanged(newSubtype);
        // Before the input view exists there is nothing to update, and onCreateInputView applies
        // the current subtype later. After a switch, reset clears state in the new controller.
        if (keyboardView != null) {
            applyLanguage(newSubtype);
            reset();
        }
    }

    @Override
    public void onDestroy() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onInitializeInterface() {

    }

    // Any settings change restarts the input method process so the new configuration is applied
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onStartInput(EditorInfo info, boolean restarting) {
        super.onStartInput(info, restarting);
        // Keeps the action id and the no-enter-action flag and drops other option bits, so
        // IME_ACTION_SEND with IME_FLAG_NO_EXTRACT_UI yields plain IME_ACTION_SEND.
        imeAction = info.imeOptions & (EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_MASK_ACTION);
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        // Each time the keyboard shows, its field is reloaded from the target, an open quick-reply
        // popup is closed and the controller is reset.
        syncEditorText();
        if (quickReplyPopup.isShowing()) {
            quickReplyPopup.dismiss();
        }
        reset();
    }

    /**
     * Cursor moves in the target are not mirrored here; the keyboard's field is refreshed only in
     * onStartInputView.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
    }

}
