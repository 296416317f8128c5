// Stand-in for the Google Drive API (Play services), which no registry here serves: a small
// working replacement whose Drive app folder is a local folder, <adler.sync.dir>/drive/<account>
// (system properties; see GoogleApiClient).
package com.google.android.gms.drive;

import java.io.File;

/** Names a file in the app folder by its path. */
public class DriveId {
    final File file;

    DriveId(File file) {
        this.file = file;
    }

    public String encodeToString() {
        return "DriveId:" + file.getAbsolutePath();
    }

    public DriveFile asDriveFile() {
        return new DriveFile(file);
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(file);
    }

    public static DriveId decodeFromString(String s) {
        if (s == null || !s.startsWith("DriveId:"))
            throw new IllegalArgumentException("Not a DriveId: " + s);
        return new DriveId(new File(s.substring("DriveId:".length())));
    }
}
