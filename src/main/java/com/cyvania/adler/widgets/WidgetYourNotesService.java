/*
 * Hands the your-notes widget a WidgetYourNotesFactory, built from the application context and the
 * requesting intent, to supply its list rows.
 */
package com.cyvania.adler.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands the your-notes widget its list.
 */
public class WidgetYourNotesService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetYourNotesFactory(getApplicationContext(), intent);
    }
}
