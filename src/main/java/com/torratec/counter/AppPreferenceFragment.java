/*
 * Builds the settings list from the app_preferences XML resource, starting at the given root key.
 */
package com.torratec.counter;

import android.os.Bundle;

import com.torratec.counter.libs.SQZPreferenceFragment;

public class AppPreferenceFragment extends SQZPreferenceFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.app_preferences, rootKey);
    }
}
