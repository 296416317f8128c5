// Stand-in for the Google Drive API (Play services), which no registry here serves: a small
// working replacement whose Drive app folder is a local folder, <adler.sync.dir>/drive/<account>
// (system properties; see GoogleApiClient).
package com.google.android.gms.drive;

import java.io.File;
import java.util.Date;

/** A file's metadata in the app folder. */
public class Metadata {
    final File file;

    Metadata(File file) {
        this.file = file;
    }

    public String getTitle() {
        return file.getName();
    }

    public DriveId getDriveId() {
        return new DriveId(file);
    }

    public boolean isFolder() {
        return file.isDirectory();
    }

    /** The time the file was last written. */
    public Date getLastViewedByMeDate() {
        return new Date(file.lastModified());
    }
}
