// Stand-in for the Google Drive API (Play services), which no registry here serves: a small
// working replacement whose Drive app folder is a local folder, <adler.sync.dir>/drive/<account>
// (system properties; see GoogleApiClient). Status, Scope and ConnectionResult are the served
// play-services-basement classes.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class DriveApi {

    DriveApi() {
    }

    public interface MetadataBufferResult extends Result {
        MetadataBuffer getMetadataBuffer();
    }

    public interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }

    static DriveContentsResult contentsResult(final Status status, final DriveContents contents) {
        return new DriveContentsResult() {
            public Status getStatus() {
                return status;
            }

            public DriveContents getDriveContents() {
                return contents;
            }
        };
    }

    public DriveFolder getAppFolder(GoogleApiClient client) {
        return new DriveFolder(client.getAppFolder());
    }

    /** The folder is always current. */
    public PendingResult<Status> requestSync(GoogleApiClient client) {
        client.getAppFolder();
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }

    /** Contents for a file still to be created in a folder. */
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        return new PendingResult<DriveContentsResult>(contentsResult(Status.RESULT_SUCCESS, new DriveContents(client.getAppFolder(), null)));
    }
}
