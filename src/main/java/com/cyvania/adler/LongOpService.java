package com.cyvania.adler;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Backup and restore; its job comes with the issue "Backup and restore".
 */
public class LongOpService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
