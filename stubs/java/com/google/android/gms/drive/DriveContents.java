// Stand-in for the Google Drive API (Play services), which no registry here serves: a small
// working replacement whose Drive app folder is a local folder, <adler.sync.dir>/drive/<account>
// (system properties; see GoogleApiClient). Status, Scope and ConnectionResult are the served
// play-services-basement classes.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A file's content: read from the file, or written to a draft that commit puts in place. */
public class DriveContents {
    final File folder;
    final File file;
    File draft = null;

    DriveContents(File folder, File file) {
        this.folder = folder;
        this.file = file;
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    public OutputStream getOutputStream() throws IOException {
        draft = File.createTempFile("drive", ".draft", folder.getParentFile());
        return new FileOutputStream(draft);
    }

    /** Puts the draft in place of the file, then applies the metadata changes. */
    public PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changes) {
        return new PendingResult<Status>(write(file, changes) != null ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR);
    }

    File write(File target, MetadataChangeSet changes) {
        if (target == null || draft == null)
            return null;
        File done = changes.title != null ? new File(folder, changes.title) : target;
        if (!done.equals(target))
            target.delete();
        done.delete();
        if (!draft.renameTo(done))
            return null;
        done.setLastModified(changes.lastViewedByMe != null ? changes.lastViewedByMe.getTime() : System.currentTimeMillis());
        return done;
    }
}
