/*
 * Records each add-quick-note widget id the system updates in an AdlerApp map, then has the engine
 * refresh alarms and widget layouts; deleted ids are removed from that map. getIDs picks the map,
 * so subclasses that override it reuse both callbacks for their own widget kind.
 */
package com.cyvania.adler.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.cyvania.adler.AdlerApp;

import java.util.HashMap;

/**
 * The add-quick-note widget; AdlerEngine.setAlarmAndRemotes lays out each one it knows of.
 */
public class WidgetAddQuickNoteProvider extends AppWidgetProvider {

    HashMap<Integer, Integer> getIDs(AdlerApp app) {
        return app.hmWidgetIDsAddQuickNote;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AdlerApp app = (AdlerApp) context.getApplicationContext();
        for (int id : appWidgetIds)
            getIDs(app).put(id, id);
        // Runs once per update batch, after every id in the batch has been recorded.
        app.ae.setAlarmAndRemotes();
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AdlerApp app = (AdlerApp) context.getApplicationContext();
        for (int id : appWidgetIds)
            getIDs(app).remove(id);
    }
}
