// Stand-in for the Google Drive API (Play services), which no registry here serves: a small
// working replacement whose Drive app folder is a local folder, <adler.sync.dir>/drive/<account>
// (system properties; see GoogleApiClient). Status, Scope and ConnectionResult are the served
// play-services-basement classes.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;

public class DriveFile {
    public static final int MODE_READ_ONLY = 268435456;
    public static final int MODE_WRITE_ONLY = 536870912;

    final File file;

    DriveFile(File file) {
        this.file = file;
    }

    public DriveId getDriveId() {
        return new DriveId(file);
    }

    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, Object progressListener) {
        client.getAppFolder();
        Status status = file.isFile() ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR;
        return new PendingResult<DriveApi.DriveContentsResult>(DriveApi.contentsResult(status, new DriveContents(file.getParentFile(), file)));
    }

    public PendingResult<Status> delete(GoogleApiClient client) {
        client.getAppFolder();
        return new PendingResult<Status>(file.delete() ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR);
    }
}
