package com.cyvania.adler;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyvania.adler.types.AdlerNote;
import com.cyvania.kernel.tools.DateTimeTool;

/**
 * Started by the reminder alarm (FIRED_BY_ALARM): reloads the notes, which notifies the due ones
 * and sets the next alarm. Started by a notification's "in an hour" (NOTE_ID_IN_AN_HOUR): moves
 * that reminder an hour on.
 */
public class HandyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AdlerApp app = (AdlerApp) getApplication();
        long lNoteID = intent != null ? intent.getLongExtra("NOTE_ID_IN_AN_HOUR", 0) : 0;

        if (lNoteID > 0) {
            AdlerNote an = AdlerNote.load(lNoteID, app);
            if (an != null && an.hasReminder()) {
                an.lReminderMillis = app._dt.getMinuteStart(System.currentTimeMillis()) + DateTimeTool.LONG_VALUE_HOUR;
                an.lLastUpdateMillis = System.currentTimeMillis();
                an.save(app);
            }
        }
        app.ae.refreshData(true);

        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
