package com.cyvania.adler;

import app.licensing.AdsBaseActivity;

/**
 * The full-screen photo; its job comes with the issue "Note editor".
 */
public class NotePhotoActivity extends AdsBaseActivity {
}
