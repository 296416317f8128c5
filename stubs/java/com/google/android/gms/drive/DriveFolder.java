// Stand-in for the Google Drive API (Play services), which no registry here serves: a small
// working replacement whose Drive app folder is a local folder, <adler.sync.dir>/drive/<account>
// (system properties; see GoogleApiClient). Status, Scope and ConnectionResult are the served
// play-services-basement classes.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps a Drive folder onto a local directory: each call answers at once with a finished result,
 * whereas Drive's PendingResult completes later.
 */
public class DriveFolder {
    final File folder;

    DriveFolder(File folder) {
        this.folder = folder;
    }

    public interface DriveFileResult extends Result {
        DriveFile getDriveFile();
    }

    public interface DriveFolderResult extends Result {
        DriveFolder getDriveFolder();
    }

    /** The children, drafts left out. */
    public PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client, Query query) {
        client.getAppFolder();
        final List<Metadata> items = new ArrayList<Metadata>();
        // The query argument is ignored, so every child except drafts is listed, unlike Drive,
        // which returns only the children matching the query's filters.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.getName().endsWith(".draft"))
                    items.add(new Metadata(f));
            }
        }
        return new PendingResult<DriveApi.MetadataBufferResult>(new DriveApi.MetadataBufferResult() {
            public Status getStatus() {
                return files != null ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR;
            }

            public MetadataBuffer getMetadataBuffer() {
                return new MetadataBuffer(items);
            }
        });
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changes, DriveContents contents) {
        client.getAppFolder();
        final File created = changes.title != null ? contents.write(new File(folder, changes.title), changes) : null;
        return new PendingResult<DriveFileResult>(new DriveFileResult() {
            public Status getStatus() {
                return created != null ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR;
            }

            public DriveFile getDriveFile() {
                return new DriveFile(created);
            }
        });
    }

    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changes) {
        client.getAppFolder();
        final File created = new File(folder, changes.title);
        final boolean made = created.mkdirs();
        return new PendingResult<DriveFolderResult>(new DriveFolderResult() {
            public Status getStatus() {
                return made ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR;
            }

            public DriveFolder getDriveFolder() {
                return new DriveFolder(created);
            }
        });
    }

    public PendingResult<Status> delete(GoogleApiClient client) {
        client.getAppFolder();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files)
                f.delete();
        }
        return new PendingResult<Status>(folder.delete() ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR);
    }
}
