/*
 * Settings screen that sets its title and places AppPreferenceFragment in the fragment container,
 * replacing anything already there.
 */
package com.torratec.counter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ActivitySettings extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.activity_main_settings);

        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerView, new AppPreferenceFragment()).commit();
    }
}
