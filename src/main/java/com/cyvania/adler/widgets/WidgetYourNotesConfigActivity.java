/*
 * Configuration screen opened for a new your-notes widget. It lists the engine's listWidgetConf
 * entries and saves the tapped one under WidgetConfig plus the widget id. It then registers the id
 * in hmWidgetIDsYourNotes and returns it with RESULT_OK. Leaving without a choice leaves
 * RESULT_CANCELED as the result.
 */
package com.cyvania.adler.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvania.adler.AdlerApp;
import com.cyvania.adler.DrawerListAdapter;
import com.cyvania.adler.DrawerListElement;
import com.cyvania.adler.R;

/**
 * Chooses what a your-notes widget lists: all notes, favourites, reminders or a tag, stored as
 * WidgetConfig<id> ("0", "1", "2" or "#tag").
 */
public class WidgetYourNotesConfigActivity extends AppCompatActivity {

    public AdlerApp app = null;
    int iWidgetID = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (AdlerApp) getApplication();
        iWidgetID = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Set before anything else, so both backing out and the invalid-id exit report
        // cancellation.
        setResult(RESULT_CANCELED);
        if (iWidgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        setContentView(R.layout.activity_widget_conf);
        // Called before the adapter is built, so the adapter and choose read the engine's
        // refreshed lists.
        app.ae.refreshData(true);
        ListView lvConf = (ListView) findViewById(R.id.lvWidgetConf);
        lvConf.setAdapter(new DrawerListAdapter(this, DrawerListAdapter.MODE_WIDGET_CONF));
        lvConf.setOnItemClickListener((parent, view, position, id) -> choose(position));
    }

    void choose(int position) {
        DrawerListElement dle = app.ae.listWidgetConf.get(position);
        // A tag is stored as # plus its name; any other entry is stored as its list position, e.g.
        // position 2 gives "2".
        String strWidgetConf = dle.iType == DrawerListElement.TYPE_TAG ? "#" + dle.strName : "" + position;
        app.setts.writeString("WidgetConfig" + iWidgetID, strWidgetConf);
        app.hmWidgetIDsYourNotes.put(iWidgetID, iWidgetID);
        app.ae.refreshData(true);

        // The widget id must come back in the result intent for the configuration to count as
        // done.
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, iWidgetID));
        finish();
    }
}
