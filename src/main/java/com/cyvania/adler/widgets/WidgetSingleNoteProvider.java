package com.cyvania.adler.widgets;

import com.cyvania.adler.AdlerApp;

import java.util.HashMap;

/**
 * The single-note widget; MainActivity's pick mode chooses its note (WidgetConfig<id>).
 */
public class WidgetSingleNoteProvider extends WidgetAddQuickNoteProvider {

    @Override
    HashMap<Integer, Integer> getIDs(AdlerApp app) {
        return app.hmWidgetIDsSingleNote;
    }
}
