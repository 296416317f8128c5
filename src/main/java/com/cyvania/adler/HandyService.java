package com.cyvania.adler;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the reminder alarm and the notification's actions; its job comes with the issue
 * "Reminders, status bar and widgets".
 */
public class HandyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
