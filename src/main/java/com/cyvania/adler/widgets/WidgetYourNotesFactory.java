/*
 * Supplies the rows of a home-screen notes widget. The constructor reads the widget's saved
 * configuration and builds the list, which onDataSetChanged rebuilds. getCount and getViewAt then
 * serve rows from that list by position. Each row is filled by app.ae.setWidgetLayoutSingleNote
 * and carries the note id as a fill-in extra for the click template set on the collection.
 */
package com.cyvania.adler.widgets;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.cyvania.adler.AdlerApp;
import com.cyvania.adler.R;
import com.cyvania.adler.types.AdlerNote;

import java.util.ArrayList;

public class WidgetYourNotesFactory implements RemoteViewsService.RemoteViewsFactory {
    AdlerApp app;
    long lWidgetID                       = 0, INVALID_APPWIDGET_ID     = 0;
    String strWidgetConf                = "";
    ArrayList<AdlerNote> listMutable   = new ArrayList();

    public WidgetYourNotesFactory(Context ctxIn, Intent intIn)
    {
        app = (AdlerApp) ctxIn.getApplicationContext();
        // Without an appWidgetId extra the id is 0, the value the INVALID_APPWIDGET_ID field holds
        // here, so no setting is read.
        lWidgetID = intIn.getIntExtra("appWidgetId", (int)INVALID_APPWIDGET_ID);

        if(lWidgetID!=INVALID_APPWIDGET_ID)
            strWidgetConf = app.setts.readString("WidgetConfig"+lWidgetID, "0");
        // A missing or empty setting falls back to "0", which lists every untrashed note.
        if(strWidgetConf==null || strWidgetConf.length()<=0)
            strWidgetConf = "0";

        setMutableList();
    }

    void setMutableList()
    {
        // Rebuilt from all notes but the trashed ones on every data change, whatever the main
        // screen shows.
        listMutable.clear();
        String strTag = null;
        int iType = -1;
        // A value starting with # names a tag with every # removed, so "#work" filters on work.
        // Otherwise it is a number: 0 for all notes, 1 for favourites, 2 for notes with a
        // reminder. A bare "#" gives an empty tag and type -1, which matches nothing, as does any
        // other number.
        if(strWidgetConf.startsWith("#"))
            strTag = strWidgetConf.replaceAll("#","");
        else
            iType = app.numberParser.parseIntOrDefault(strWidgetConf, 0);
        for (int i=0; i < app.ae.listNotesAll.size(); i++)
        {
            AdlerNote an = app.ae.listNotesAll.get(i);
            if(an.isTrashed())
                continue;
            if(strTag!=null && strTag.length()>0 && an.hasTag(strTag))
                listMutable.add(an);
            else if(iType==1 && an.bFavourite)
                listMutable.add(an);
            else if(iType==2 && an.hasReminder())
                listMutable.add(an);
            else if(iType==0)
                listMutable.add(an);
        }
    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {
        setMutableList();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return listMutable.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews remoteView = new RemoteViews(app.getPackageName(), R.layout.widget_single_note_in_list);

        AdlerNote an;
        try {
            // A position outside the list, or a null entry, returns the bare row layout.
            an = listMutable.get(position);

            if(an==null)
                return remoteView;
        } catch (Exception e) {
            return remoteView;
        }

        app.ae.setWidgetLayoutSingleNote(remoteView, 0, an);

        Intent fillInIntent = new Intent();
        // NOTE_ID is merged into the collection's click template, so the intent fired by tapping
        // the row carries this note's id.
        fillInIntent.putExtra("NOTE_ID", an.lID);

        remoteView.setOnClickFillInIntent(R.id.layWidgetNote, fillInIntent);

        return remoteView;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the launcher show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every note uses the same single row layout.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, consistent with hasStableIds returning false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Positions move when notes are added, removed or reordered.
        return false;
    }

}
