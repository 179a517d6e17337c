package com.torratec.counter.libs;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the app's preference screens; each subclass inflates its own hierarchy in
 * onCreatePreferences.
 */
public abstract class SQZPreferenceFragment extends PreferenceFragmentCompat {
}
