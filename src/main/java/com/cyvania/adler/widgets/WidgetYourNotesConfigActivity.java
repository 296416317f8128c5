package com.cyvania.adler.widgets;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvania.adler.AdlerApp;

/**
 * Configures a your-notes widget; its job comes with the issue "Reminders, status bar and
 * widgets".
 */
public class WidgetYourNotesConfigActivity extends AppCompatActivity {

    public AdlerApp app = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (AdlerApp) getApplication();
    }
}
