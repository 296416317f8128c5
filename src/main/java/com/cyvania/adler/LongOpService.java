package com.cyvania.adler;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The long operation app.iCurLongOp names, off the main thread: 1 writes a backup of the notes
 * folder (adler_data, with tags.xml) as a zip file in Downloads; 2 replaces the notes with those
 * of the backup at app.uriRestore. MainActivity.end_LOH_UI reports the end.
 */
public class LongOpService extends Service {

    public static final String BACKUP_FOLDER = "adler_data";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final AdlerApp app = (AdlerApp) getApplication();
        final int iOp = app.iCurLongOp;
        new Thread() {
            @Override
            public void run() {
                String strResult = null;
                try {
                    strResult = iOp == 1 ? backup(app) : restore(app);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String strMessage = strResult != null ? strResult : getString(R.string.long_op_failed);
                new Handler(Looper.getMainLooper()).post(() -> {
                    app.bLongOpInProgress = false;
                    app.ae.refreshData(true);
                    if (app.actMain != null)
                        app.actMain.end_LOH_UI(strMessage);
                    stopSelf(startId);
                });
            }
        }.start();
        return START_NOT_STICKY;
    }

    /**
     * Returns the message for the user: where the file is.
     */
    String backup(AdlerApp app) throws Exception {
        File fFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        fFolder.mkdirs();
        String strName = "Adler_Notes_Backup_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".zip";
        File fBackup = new File(fFolder, strName);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(fBackup))) {
            zipFolder(new File(app.ae.strRootFolder), BACKUP_FOLDER, zip);
        }
        return getString(R.string.backup_saved).replaceFirst("#1", fBackup.getAbsolutePath());
    }

    static void zipFolder(File folder, String strPath, ZipOutputStream zip) throws Exception {
        File[] files = folder.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (f.isDirectory()) {
                zipFolder(f, strPath + "/" + f.getName(), zip);
                continue;
            }
            ZipEntry entry = new ZipEntry(strPath + "/" + f.getName());
            entry.setTime(f.lastModified());
            zip.putNextEntry(entry);
            try (InputStream in = new FileInputStream(f)) {
                copy(in, zip);
            }
            zip.closeEntry();
        }
    }

    /**
     * A file without the notes folder's tags.xml is no backup, and the notes stay as they are.
     */
    String restore(AdlerApp app) throws Exception {
        File fTmp = new File(app.getCacheDir(), "restore");
        deleteAll(fTmp);
        try (ZipInputStream zip = new ZipInputStream(app.getContentResolver().openInputStream(app.uriRestore))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.isDirectory() || !entry.getName().startsWith(BACKUP_FOLDER + "/") || entry.getName().contains(".."))
                    continue;
                File f = new File(fTmp, entry.getName());
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    copy(zip, out);
                }
                f.setLastModified(entry.getTime());
            }
        } catch (Exception e) {
            // A damaged file: the notes stay as they are, and the run ends as failed.
            deleteAll(fTmp);
            throw e;
        }

        File fRestored = new File(fTmp, BACKUP_FOLDER);
        if (!new File(fRestored, "tags.xml").isFile()) {
            deleteAll(fTmp);
            return getString(R.string.not_a_backup);
        }

        File fRoot = new File(app.ae.strRootFolder);
        deleteAll(fRoot);
        deleteAll(new File(com.cyvania.adler.types.AdlerNote.getPhotoCacheFolderPath(app)));
        app.ae.hmPhotoCache.clear();
        if (!fRestored.renameTo(fRoot))
            throw new Exception("Cannot move " + fRestored + " to " + fRoot);
        deleteAll(fTmp);

        app.setts.lLastChangesMillisLocal = System.currentTimeMillis();
        app.setts.writeLong(AdlerSettings.LAST_CHANGES_MILLIS_LOCAL, app.setts.lLastChangesMillisLocal);
        return getString(R.string.restore_done);
    }

    static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        for (int len = in.read(buf); len > 0; len = in.read(buf))
            out.write(buf, 0, len);
    }

    static void deleteAll(File f) {
        File[] files = f.listFiles();
        if (files != null) {
            for (File child : files)
                deleteAll(child);
        }
        f.delete();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
