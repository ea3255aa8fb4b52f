/*
 * Hosts the input method's preference screen. The activity only places an ImePreferenceFragment
 * into its content view. That fragment loads the preferences from XML; when the "language_enabler"
 * entry is tapped, it finds this app's own input method and opens the system subtype settings for
 * it.
 */
package net.brasatia.touchone.nimbus.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import net.brasatia.touchone.nimbus.R;

/**
 * Preference for TouchOne IME config.
 * 
 */
public class ImePreference extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Display the fragment as the content.
    getFragmentManager().beginTransaction().replace(android.R.id.content,
        new ImePreferenceFragment()).commit();
  }

  /**
   * Preference Fragment.
   * 
   */
  public static class ImePreferenceFragment extends PreferenceFragment {

    /**
     * Finds the Input Method object corresponding to this application.
     * 
     * @return the Input Method object if found, null otherwise.
     */
    private InputMethodInfo findOwnInputMethod() {
      InputMethodManager imMgr = (InputMethodManager) getContext()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      // Matches by package name and returns the first input method from this package. If none is
      // installed, the loop ends and null is returned.
      for (InputMethodInfo imi : imMgr.getInputMethodList()) {
        if (imi.getPackageName().equals(getContext().getPackageName())) {
          return imi;
        }
      }
      return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.ime_preferences);

      // This key must exist in ime_preferences; otherwise the lookup gives null and the next call
      // fails.
      Preference languagePreference = findPreference("language_enabler");
      languagePreference
          .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
              InputMethodInfo imi = findOwnInputMethod();
              // If no own input method is found, the tap does nothing but is still reported as
              // handled.
              if (imi != null) {
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
                // The ID narrows the subtype settings screen to this input method.
                intent.putExtra(Settings.EXTRA_INPUT_METHOD_ID, imi.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
              }
              return true;
            }
          });
    }
  }
}
