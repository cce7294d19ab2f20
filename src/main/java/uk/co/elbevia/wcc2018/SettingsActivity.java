package uk.co.elbevia.wcc2018;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The game options, kept in the default SharedPreferences that every game mode reads: skill
 * level, match type, progress steps, Wi-Fi only uploads and keeping player stats.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
