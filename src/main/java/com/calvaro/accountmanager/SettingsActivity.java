/*
 * Inflates activity_settings as the whole screen; it holds no fields and reads no intent extras.
 */
package com.calvaro.accountmanager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * SettingsActivity — the settings screen opened from the bottom navigation. It has no settings of its own.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }
}
