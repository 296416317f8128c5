package com.cyvania.adler.widgets;

import com.cyvania.adler.AdlerApp;

import java.util.HashMap;

/**
 * The your-notes list widget; WidgetYourNotesConfigActivity chooses its filter (WidgetConfig<id>).
 */
public class WidgetYourNotesProvider extends WidgetAddQuickNoteProvider {

    @Override
    HashMap<Integer, Integer> getIDs(AdlerApp app) {
        return app.hmWidgetIDsYourNotes;
    }
}
