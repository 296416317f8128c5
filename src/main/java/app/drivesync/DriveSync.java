/*
 * Keeps note files in step between the app's local storage and the Drive appDataFolder space.
 * sync() fills localEntries from storage and remoteEntries from fetchRemoteEntries. The get*
 * methods then compare the two lists through findEntry, by kind and note id, to choose uploads,
 * updates, remote deletions and downloads, which the upload, update, delete and download helpers
 * carry out. A remote marker file whose name holds a millisecond count is read by
 * readLastChangedMillis and rewritten by updateLastChanged; it decides whether local deletions are
 * pushed. The comparison methods read the shared list fields, so they only give sensible results
 * after sync has refilled those fields.
 */
package app.drivesync;

import strings.common.Constants;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.testing.services.ZcQ.XlKCwxecyG;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.cyvania.adler.AdlerApp;
import com.cyvania.adler.NoteManager;

import notes.Note;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Every Drive call here blocks on execute() until the service answers. Most helpers print and
 * swallow their exceptions, so a caller sees a failure only where a boolean or null is returned.
 */
public class DriveSync {
    AdlerApp app = null;

    /**
     * Refilled on each sync. Each entry's path holds a Drive file id, which findFileId, deleteFile
     * and downloadFile pass straight to the API. It is null after a failed fetch.
     */
    ArrayList remoteEntries = new ArrayList();
    /**
     * Refilled from storage.buildSyncList at the start of each sync.
     */
    ArrayList localEntries = new ArrayList();

    /**
     * Millisecond count parsed from the remote marker's name by readLastChangedMillis; it is 0
     * when no marker is listed.
     */
    long remoteLastChangedMillis = 0;
    /**
     * Drive id of the marker file. An empty value makes updateLastChanged create a new marker
     * instead of updating the existing one.
     */
    String lastChangedFileId = "";

    JsonFactory jsonFactory = null;
    NetHttpTransport httpTransport = null;
    Drive drive = null;

    public DriveSync(AdlerApp lApp) {
        app = lApp;

        // Create drive object as Google Drive API client
        jsonFactory = JacksonFactory.getDefaultInstance();

        httpTransport = new NetHttpTransport();
        // The client signs its requests with app.credential, so that credential must be set before
        // this constructor runs.
        drive =
                new Drive.Builder(httpTransport, jsonFactory, app.credential)
                        .setApplicationName(app.getString(2131755162))
                        .build();
    }

    /**
     * Creates a new Drive file from the same-named file in the local data directory.
     * updateLastChanged uses it for the marker, whose value lives only in its name.
     */
    public void uploadNewFile(String lFileName, String lContentType, long lModMillis) {
        try {
            File lFileMeta = new File();
            lFileMeta.setName(lFileName);
            lFileMeta.setModifiedTime(new DateTime(lModMillis));

            // The appDataFolder parent puts the file in the private space that fetchRemoteEntries
            // lists.
            lFileMeta.setParents(Collections.singletonList("appDataFolder"));
            java.io.File lFileContent = new java.io.File(app.storage.dataDir + "/" + lFileName);
            // createNewFile leaves an existing file untouched and otherwise creates an empty one,
            // so FileContent always has a file to read.
            lFileContent.createNewFile();

            FileContent lMediaContent = new FileContent(lContentType, lFileContent);
            drive.files().create(lFileMeta, lMediaContent)
                    .execute();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always creates a new Drive file, even when one with the same name exists. sync only calls it
     * for local entries that have no remote match.
     */
    public void uploadFile(String lFileName, String lContentType, java.io.File lFileContent, long lModMillis) {
        try {
            File lFileMeta = new File();
            lFileMeta.setName(lFileName);
            lFileMeta.setModifiedTime(new DateTime(lModMillis));

            lFileMeta.setParents(Collections.singletonList("appDataFolder"));

            FileContent lMediaContent = new FileContent(lContentType, lFileContent);
            drive.files().create(lFileMeta, lMediaContent)
                    .execute();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Matches on kind plus note id. A list entry with noteId 0 also matches any nonzero requested
     * id. For example, an entry of kind 3 with noteId 0 matches a query for kind 3 and id 17,
     * while a query for id 0 matches only entries whose id is 0. The first match in list order
     * wins.
     */
    public SyncEntry findEntry(int lKind, long lNoteId, ArrayList lEntries) {
        try {
            for (int i = 0; i < lEntries.size(); i++) {
                SyncEntry lEntry = (SyncEntry) lEntries.get(i);
                if ((lEntry.kind == lKind) && ( (lEntry.noteId == lNoteId) || ( (lEntry.noteId == 0) && (lNoteId != 0))))
                    return lEntry;
            }
            return null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same matching rule as findEntry, but over remoteEntries, and returns the entry's
     * path, which is the Drive file id. It returns null when nothing matches. getChangedLocal only
     * picks entries that already have a remote match, so sync's calls find one.
     */
    public String findFileId(int lKind, long lNoteId) {
        try {
            for (int i = 0; i < remoteEntries.size(); i++) {
                SyncEntry lEntry = (SyncEntry) remoteEntries.get(i);
                if ((lEntry.kind == lKind) && ( (lEntry.noteId == lNoteId) || ( (lEntry.noteId == 0) && (lNoteId != 0)))) {
                    return lEntry.path;
                }
            }
            return null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * False when Drive did not delete the file, so sync does not count it as sent.
     */
    public boolean deleteFile(String lFileId) {
        try {
            drive.files().delete(lFileId).execute();
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Replaces the content and modified time of an existing Drive file and leaves its name as it
     * is. It does nothing when the id is empty or no local file is given. sync does not read its
     * result.
     */
    public boolean updateFile(String lFileId, java.io.File lFileContent, long lModMillis) {
        try {
            File lFileMeta = new File();
            boolean lResult = false;
            if ((lFileId.length() > 0) && (lFileContent != null) && (lFileContent.getAbsolutePath().length() > 0)) {
                lFileMeta.setModifiedTime(new DateTime(lModMillis));

                FileContent lMediaContent = new FileContent("application/octet-stream", lFileContent);
                drive.files().update(lFileId, lFileMeta, lMediaContent)
                        .setAddParents("appDataFolder")
                        .execute();
            }
            return lResult;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Fetches the Drive file's media into the given local file.
     */
    public boolean downloadFile(String lFileId, java.io.File lFileContent, long lModMillis) {
        try {
            boolean lResult = false;
            if ( (lFileId.length() > 0) && (lFileContent != null) && (lFileContent.getAbsolutePath().length() > 0)) {
                // The download goes to a file beside the note file, which replaces it only once
                // it is complete.
                java.io.File lPart = new java.io.File(lFileContent.getPath() + ".part");
                // The output stream is closed before the rename, so the renamed file is complete
                // on disk.
                try (OutputStream os = new FileOutputStream(lPart)) {
                    drive.files().get(lFileId).executeMediaAndDownloadTo(os);
                }
                catch (Exception ex) {
                    // On a failed download the partial file is removed and the error is rethrown
                    // to the outer catch. The existing note file is left unchanged.
                    lPart.delete();
                    throw ex;
                }
                // When the rename fails, the partial file is discarded so a later download can
                // start clean.
                if (!lPart.renameTo(lFileContent)) {
                    lPart.delete();
                    return false;
                }
                // The local copy then carries the remote entry's modified time, the value that the
                // getChanged* comparisons measure against.
                lFileContent.setLastModified(lModMillis);
            }
            return lResult;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Renames an existing Drive file to lName and replaces its content with the file at
     * NoteManager.getEmptyFilePath. lPath is only checked for null; updateLastChanged passes an
     * empty string, which passes that check.
     */
    public boolean uploadDatabase(String lFileId, String lPath, String lName, long lModMillis) {
        try {
            File lFileMeta = new File();
            boolean lResult = false;
            if (lFileId.length() > 0 && lPath != null) {
                lFileMeta.setName(lName);
                lFileMeta.setModifiedTime(new DateTime(lModMillis));

                java.io.File lFileContent = new java.io.File(NoteManager.getEmptyFilePath(app));
                FileContent lMediaContent = new FileContent("application/octet-stream", lFileContent);
                drive.files().update(lFileId, lFileMeta, lMediaContent)
                        .setAddParents("appDataFolder")
                        .execute();
            }
            return lResult;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Lists every file in appDataFolder and turns each one into a SyncEntry through fromDrive. It
     * returns null on any failure, so a partly built list is never returned.
     */
    public ArrayList fetchRemoteEntries() {
        try {
            ArrayList alResult = new ArrayList();

            String pageToken = null;
            // The first request sends a null page token. The loop keeps requesting pages until
            // Drive reports no next page.
            do {
                FileList result = drive.files().list()
                        .setSpaces("appDataFolder")
                        .setFields("nextPageToken, files(id, name, size, modifiedTime)")
                        .setPageToken(pageToken)
                        .execute();

                app.log(Constants.LOG_TEXT);
                app.log("REMOTE_SYNC_CONTENT");
                app.log(Constants.LOG_TEXT);

                for (File file : result.getFiles()) {
                    SyncEntry lSE = new SyncEntry();
                    lSE.fromDrive(file, app);
                    app.log(lSE.describe(app));
                    alResult.add(lSE);
                }

                app.log(Constants.LOG_TEXT);
                pageToken = result.getNextPageToken();
            } while (pageToken != null);

            return alResult;
        }
        catch (UserRecoverableAuthIOException ex) {
            ex.printStackTrace();
            try {
                // The Drive token needs user action here. A sign-in asking for the DRIVE_APPDATA
                // scope is started, and this round of sync is dropped.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA))
                        .requestEmail()
                        .build();
                GoogleSignInClient gsc = GoogleSignIn.getClient(app, gso);
                Intent signInIntent = gsc.getSignInIntent();
                // The sign-in result goes back to the activity under this request code. Returning
                // null makes sync skip all comparison and transfer work for this run.
                app.activity.startActivityForResult(signInIntent, 9001);
                return null;
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Unlike findEntry, this needs an exact note id match. It removes only the first matching
     * entry, and returning right away avoids the index shift that remove causes.
     */
    public void removeEntry(long lNoteId, int lKind, ArrayList lEntries) {
        for (int i = 0; i < lEntries.size(); i++) {
            SyncEntry lSE = (SyncEntry) lEntries.get(i);
            if ((lSE.noteId == lNoteId) && (lSE.kind == lKind)) {
                lEntries.remove(i);
                return;
            }
        }
    }

    /**
     * The marker's value is carried in its name. For example, 5000 becomes "5000.last_changed". An
     * existing marker is renamed in place; otherwise a new one is created.
     */
    public void updateLastChanged(String lFileId, long lDateMillis) {
        if (lFileId.length() > 0) {
            uploadDatabase(lFileId, "", lDateMillis + ".last_changed", lDateMillis);
        } else {
            uploadNewFile(lDateMillis + ".last_changed", XlKCwxecyG.PofmbqpJdcCCam, lDateMillis);
        }
    }

    /**
     * Runs one full sync pass and returns lRemoteChanged. That flag is set for every remote entry
     * picked for download, whatever downloadFile returns.
     */
    public boolean sync() {
        try {
            boolean lRemoteChanged = false;
            boolean lLocalChanged = false;
            long lFirstSyncDate = 0;
            long lCurrentMillis = 0;
            ArrayList alNewLocal = null;
            ArrayList alChangedLocal = null;
            ArrayList alDeletedLocal = null;
            ArrayList alNewRemote = null;
            ArrayList alChangedRemote = null;

            localEntries = app.storage.buildSyncList();
            remoteEntries = fetchRemoteEntries();

            // A null list comes from a failed fetch or a started sign-in. Nothing is transferred,
            // the counter is not bumped, and the method returns false.
            if (remoteEntries != null) {
                // This also sets lastChangedFileId, which updateLastChanged needs further down.
                remoteLastChangedMillis = readLastChangedMillis();

                // A sync counter of 0 marks the first sync on this install; on that pass local
                // deletions are never pushed.
                if (app.settings.syncCounter == 0) {
                    lFirstSyncDate = 1;
                }
                else {
                    lFirstSyncDate = 0;
                }

                app.log("SYNC dla lLastChangesMillisLocal: " + new Date(app.settings.lastChangesMillisLocal));
                app.log("SYNC dla lLastChangedMillisRemote: " + new Date(remoteLastChangedMillis));

                // All five sets are worked out before any transfer, so the uploads and downloads
                // in this pass don't change how entries are classified.
                alNewLocal = getNewLocal();
                alChangedLocal = getChangedLocal();
                alDeletedLocal = getDeletedLocal();
                alNewRemote = getNewRemote();
                alChangedRemote = getChangedRemote();
                getUnmatchedLocal();

                for (int iL = 0; iL < alNewLocal.size(); iL++) {
                    SyncEntry lSE = (SyncEntry) alNewLocal.get(iL);
                    app.log("LOCAL NEW: " + lSE.describe(app));
                    java.io.File lFileContent = new java.io.File(lSE.getPathFor(app, 1));

                    uploadFile(lSE.getPathFor(app, 2), lSE.getMimeType(), lFileContent, lFileContent.lastModified());
                    lLocalChanged = true;
                }

                for (int iL = 0; iL < alChangedLocal.size(); iL++) {
                    SyncEntry lSE = (SyncEntry) alChangedLocal.get(iL);
                    app.log("LOCAL CHANGED: " + lSE.describe(app));
                    java.io.File lFileContent = new java.io.File(lSE.getPathFor(app, 1));

                    String lFileId = findFileId(lSE.kind, lSE.noteId);
                    updateFile(lFileId, lFileContent, lFileContent.lastModified());
                    lLocalChanged = true;
                }

                // Local deletions are only pushed after the first sync and when local changes are newer
                if ((app.settings.lastChangesMillisLocal > remoteLastChangedMillis) && (lFirstSyncDate == 0)) {
                    for (int iL = 0; iL < alDeletedLocal.size(); iL++) {
                        SyncEntry lSE = (SyncEntry) alDeletedLocal.get(iL);
                        app.log("LOCAL DELETED: " + lSE.describe(app));
                        boolean lDeleted = deleteFile(lSE.path);
                        // A remote file with no local match appears both here and in alNewRemote.
                        // Removing it keeps the deleted file from being downloaded again later in
                        // this pass. When this block is skipped, such files are downloaded as new
                        // instead.
                        removeEntry(lSE.noteId, lSE.kind, alNewRemote);
                        // A failed delete is not counted as sent, so alone it does not advance the marker.
                        if (lDeleted)
                            lLocalChanged = true;
                    }
                }

                for (int iR = 0; iR < alNewRemote.size(); iR++) {
                    SyncEntry lSE = (SyncEntry) alNewRemote.get(iR);
                    app.log("REMOTE NEW: " + lSE.describe(app));

                    // The note's directory must exist before downloadFile can create its .part
                    // file there.
                    if (lSE.isContent() && lSE.noteId > 0) {
                        java.io.File lTmp = new java.io.File(Note.getDirPath(lSE.noteId, app));
                        lTmp.mkdirs();
                    }

                    java.io.File lFileContent = new java.io.File(lSE.getPathFor(app, 1));
                    downloadFile(lSE.path, lFileContent, lSE.modifiedMillis);
                    lRemoteChanged = true;
                }

                for (int iR = 0; iR < alChangedRemote.size(); iR++) {
                    SyncEntry lSE = (SyncEntry) alChangedRemote.get(iR);
                    app.log("REMOTE CHANGED: " + lSE.describe(app));
                    java.io.File lFileContent = new java.io.File(lSE.getPathFor(app, 1));
                    downloadFile(lSE.path, lFileContent, lSE.modifiedMillis);
                    // Only kind 2 entries with a positive note id trigger Note.refreshContent once
                    // the download is done.
                    if ( (lSE.kind == 2) && (lSE.noteId > 0))
                        Note.refreshContent(lSE.noteId, app);
                    lRemoteChanged = true;
                }

                lCurrentMillis = System.currentTimeMillis();
                // If both sides changed, the current time goes to both the remote marker and the
                // saved local value, so the next pass compares equal times.
                if (lLocalChanged && lRemoteChanged) {
                    updateLastChanged(lastChangedFileId, lCurrentMillis);
                    app.settings.lastChangesMillisLocal = lCurrentMillis;
                    app.settings.saveLong("LastChangesMillisLocal", lCurrentMillis);
                    app.log("SYNC changes received and sent.");
                } else if (lLocalChanged) {
                    // When only local changes were sent, the marker gets the stored local time, or
                    // the current time when none is stored yet. The local setting itself stays as
                    // it is.
                    updateLastChanged(lastChangedFileId, (app.settings.lastChangesMillisLocal > 0 ? app.settings.lastChangesMillisLocal : lCurrentMillis));
                    app.log("SYNC changes sent.");
                } else if (lRemoteChanged) {
                    // When only remote changes came in, the remote marker time is adopted. The
                    // saved copy falls back to the current time when no marker existed, while the
                    // value in memory stays at 0.
                    app.settings.lastChangesMillisLocal = remoteLastChangedMillis;
                    app.settings.saveLong("LastChangesMillisLocal", (remoteLastChangedMillis > 0 ? remoteLastChangedMillis : lCurrentMillis));
                    app.log("SYNC changes received.");
                } else {
                    app.log("SYNC no changes.");
                }

                if (lLocalChanged || lRemoteChanged) {
                    app.storage.refreshData(true);
                }

                // The counter only advances when the remote list was fetched, so a failed first
                // attempt is still treated as the first sync.
                app.settings.syncCounter++;
                app.settings.saveInt("SyncCounter", app.settings.syncCounter);
            }

            return lRemoteChanged;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Takes the first listed entry whose name ends in ".last_changed" and keeps all of its digits,
     * so "5000.last_changed" gives 5000. A name without digits parses to 0. lastChangedFileId
     * keeps its previous value when no marker is found.
     */
    public long readLastChangedMillis() {
        try {
            for (int i = 0; i < remoteEntries.size(); i++) {
                SyncEntry lEntry = (SyncEntry) remoteEntries.get(i);
                if (lEntry.name.endsWith(".last_changed")) {
                    lastChangedFileId = lEntry.path;
                    return app.utils.parseLong(lEntry.name.replaceAll("[^0-9]+", ""), 0);
                }
            }
            return 0;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Picks local entries that have a remote match and are newer by more than one second. For
     * example, local 10500 against remote 9000 gives a gap of 1500 and counts as changed, while
     * remote 9800 gives 700 and does not.
     */
    public ArrayList getChangedLocal() {
        ArrayList alResult = new ArrayList();
        for (int i = 0; i < localEntries.size(); i++) {
            SyncEntry lEntry = (SyncEntry) localEntries.get(i);

            SyncEntry lEntry2 = findEntry(lEntry.kind, lEntry.noteId, remoteEntries);
            if (lEntry2 != null) {
                if (lEntry.modifiedMillis > lEntry2.modifiedMillis) {
                    long lDiff = lEntry.modifiedMillis - lEntry2.modifiedMillis;
                    if (lDiff > 1000) {
                        app.log("LOCAL Changed RÓŻNICA " + lDiff);
                        alResult.add(lEntry);
                    }
                }
            }
        }
        return alResult;
    }

    /**
     * Picks remote entries that have no local match, leaving out kinds 6 and 4. sync deletes these
     * from Drive only under its marker and first-sync conditions.
     */
    public ArrayList getDeletedLocal() {
        ArrayList alResult = new ArrayList();
        for (int i = 0; i < remoteEntries.size(); i++) {
            SyncEntry lEntry = (SyncEntry) remoteEntries.get(i);
            SyncEntry lEntry2 = findEntry(lEntry.kind, lEntry.noteId, localEntries);

            if (lEntry2 == null) {
                if ( (lEntry.kind != 6) && (lEntry.kind != 4) )
                    alResult.add(lEntry);
            }
        }
        return alResult;
    }

    /**
     * Local entries with no remote match are uploaded as new Drive files.
     */
    public ArrayList getNewLocal() {
        ArrayList alResult = new ArrayList();
        for (int i = 0; i < localEntries.size(); i++) {
            SyncEntry lEntry = (SyncEntry) localEntries.get(i);
            SyncEntry lRemoteEntry = findEntry(lEntry.kind, lEntry.noteId, remoteEntries);

            if (lRemoteEntry == null) {
                alResult.add(lEntry);
            }
        }
        return alResult;
    }

    /**
     * The reverse of getChangedLocal: a remote entry is picked when its modified time is more than
     * one second newer than its local match.
     */
    public ArrayList getChangedRemote() {
        ArrayList alResult = new ArrayList();
        for (int i = 0; i < remoteEntries.size(); i++) {
            SyncEntry lEntry = (SyncEntry) remoteEntries.get(i);

            SyncEntry lEntry2 = findEntry(lEntry.kind, lEntry.noteId, localEntries);
            if (lEntry2 != null) {
                if (lEntry.modifiedMillis > lEntry2.modifiedMillis) {
                    long lDiff = lEntry.modifiedMillis - lEntry2.modifiedMillis;
                    if (lDiff > 1000) {
                        app.log("REMOTE Changed diff " + lDiff);
                        alResult.add(lEntry);
                    }
                }
            }
        }
        return alResult;
    }

    /**
     * Local entries with no remote match, leaving out kind 4; it is the same test as getNewLocal
     * apart from that exclusion.
     */
    public ArrayList getUnmatchedLocal() {
        ArrayList alResult = new ArrayList();
        for (int i = 0; i < localEntries.size(); i++) {
            SyncEntry lEntry = (SyncEntry) localEntries.get(i);
            SyncEntry lEntry2 = findEntry(lEntry.kind, lEntry.noteId, remoteEntries);

            if (lEntry2 == null) {
                if ( (lEntry.kind != 4) )
                    alResult.add(lEntry);
            }
        }
        return alResult;
    }

    /**
     * Uses the same test as getDeletedLocal, but keeps kind 4. Kind 4 entries are therefore
     * downloaded even in a pass where local deletions are pushed, while kind 6 entries are never
     * downloaded as new.
     */
    public ArrayList getNewRemote() {
        ArrayList alResult = new ArrayList();
        for (int i = 0; i < remoteEntries.size(); i++) {
            SyncEntry lEntry = (SyncEntry) remoteEntries.get(i);
            SyncEntry lLocalEntry = findEntry(lEntry.kind, lEntry.noteId, localEntries);

            if (lLocalEntry == null) {
                if (lEntry.kind != 6)
                    alResult.add(lEntry);
            }
        }
        return alResult;
    }
}
