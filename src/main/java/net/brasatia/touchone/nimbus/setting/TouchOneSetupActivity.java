package net.brasatia.touchone.nimbus.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Button;
import android.widget.CheckedTextView;

import java.util.List;

import net.brasatia.touchone.nimbus.R;

/**
 * This class implements basic settings of TouchOne, including checking if TouchOne is selected, setting and language switch.
 * 
 * <p>Status View is provides for quick interaction with implicit intent.
 *
 */

public class TouchOneSetupActivity extends Activity implements View.OnClickListener {
    private InputMethodManager inputMethodManager = null;

    private CheckedTextView enabledCheck = null;
    private CheckedTextView subtypeCheck = null;
    private Button setupButton = null;

    /**
     * Passed with the input method settings intent; the status is refreshed on regaining focus.
     */
    private final int requestCode = 10010;

    /**
     * Traverse the installed Input Methods to find the one of this application.
     *
     * @return      the Input Method object if found, null otherwise.
     */
    private InputMethodInfo findOwnInputMethod() {
        // Matches by package name, so the first input method of this package wins.
        for (InputMethodInfo imi : inputMethodManager.getInputMethodList()) {
            if (imi.getPackageName().equals(getPackageName())) {
                return imi;
            }
        }
        return null;
    }

    /**
     * Get the status of two views: isImeEnabled() and is SubtypeSelected().
     */
    private void refreshStatus() {
        // Both checks query the system every time, so calling this after a change made outside the
        // app brings the views up to date.
        enabledCheck.setChecked(isImeEnabled());
        subtypeCheck.setChecked(isSubtypeSelected());
    }

    /**
     * Checked if our Input Method service is enabled in settings.
     *
     * @return      true if it is enabled, otherwise false
     */
    private boolean isImeEnabled() {
        List<InputMethodInfo> inputMethodInfoList = inputMethodManager.getEnabledInputMethodList();
        // A null or empty list means no input method of this package is enabled.
        if (inputMethodInfoList != null && inputMethodInfoList.size() >= 1) {
            for (InputMethodInfo inputMethodInfo : inputMethodInfoList) {
                if (inputMethodInfo.getPackageName().equals(getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checked if our subtype is selected in Input Method settings.
     *
     * @return      true if it is selected, otherwise false
     */
    private boolean isSubtypeSelected() {
        InputMethodSubtype subtype = inputMethodManager.getCurrentInputMethodSubtype();
        // No current subtype counts as not selected.
        if (subtype == null) {
            return false;
        }
        String extraValue = subtype.getExtraValue();
        // Our subtype is recognised by an extra value equal to subtype_extra_value. The current
        // subtype may belong to another input method, and one with no extra value never matches.
        return extraValue != null && extraValue.equals(getString(R.string.subtype_extra_value));
    }

    /**
     * Click event listener implements implicit intent to settings which have a relationship
     * with our Input Method service.
     *
     * @param v     click view
     */
    @Override
    public void onClick(View v) {
        // The two status rows double as buttons: text1 opens the system input method list and
        // text2 the picker.
        if (v.getId() == android.R.id.text1) {
            // Go to Settings of Input Method.
            Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
            startActivityForResult(intent, requestCode);
        } else if (v.getId() == android.R.id.text2) {
            // Go to dialog to switch Input Method.
            inputMethodManager.showInputMethodPicker();
        } else if (v.getId() == android.R.id.button1) {
            // Go to Settings of Subtypes.
            InputMethodInfo imi = findOwnInputMethod();
            if (imi != null) {
                int count = imi.getSubtypeCount();
                // With one subtype or none there is nothing to choose, so no screen is opened.
                if (count <= 1) {
                    return;
                }
                Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
                intent.putExtra(android.provider.Settings.EXTRA_INPUT_METHOD_ID, imi.getId());
                // Same flags as in ImePreference, so both entry points open the subtype screen the
                // same way.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touchone_setup);

        // Get InputMethodManager.
        inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Get the view we need to set.
        enabledCheck = (CheckedTextView)findViewById(android.R.id.text1);
        subtypeCheck = (CheckedTextView)findViewById(android.R.id.text2);
        // All three views must be found before refreshStatus and the listeners use them.
        setupButton  = (Button)findViewById(android.R.id.button1);

        // Register for the callback of click listeners.
        enabledCheck.setOnClickListener(this);
        subtypeCheck.setOnClickListener(this);
        setupButton.setOnClickListener(this);

        // Initial state; after this, onWindowFocusChanged keeps it current.
        refreshStatus();
    }

    /**
     * Get the focus to refresh the status if Input Method or Subtypes are changed.
     *
     * @param hasFocus  whether the window has focus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back when the settings screen or the picker closes, so the checks are redone
        // then.
        if (hasFocus) {
            refreshStatus();
        }
    }
}
