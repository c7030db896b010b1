/*
 * Shows a title-less preference screen from R.xml.setting whose values are stored in the "setting"
 * preferences file.
 */
package com.dalvilor;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Window;

public class SettingActivity extends PreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features can only be requested before content is added, so this comes before
        // super.onCreate and the preference inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        PreferenceManager preferenceManager = getPreferenceManager();
        // Set before inflating so that the preferences read and write the named file.
        preferenceManager.setSharedPreferencesName(PREFER_NAME);
        addPreferencesFromResource(R.xml.setting);

        mSettingPreference = (EditTextPreference) findPreference("setting_preference");
    }

    public static final String PREFER_NAME = "setting";
    private EditTextPreference mSettingPreference;
}
