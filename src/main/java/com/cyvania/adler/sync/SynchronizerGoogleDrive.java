/*
 * Two-way sync of the app's local files with the Google Drive app folder, through the blocking
 * Google Play services Drive API. sync connects the client kept on app and lists both sides into
 * the two list fields. It reads the timestamp carried in the title of a .last_changed marker file
 * on Drive and sorts the entries into new, changed and deleted sets by matching type and note ID.
 * Uploads, downloads and deletions follow, and then the marker and the stored local timestamp are
 * rewritten so that the two sides compare as in step. The comparison helpers read the list fields,
 * so they only give meaningful results after sync has filled them, and saveLastSyncMillisRemote
 * relies on getLastChangedMillisRemote having recorded the marker's Drive ID.
 */
package com.cyvania.adler.sync;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Query;
import com.cyvania.adler.AdlerApp;
import com.cyvania.adler.types.AdlerNote;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SynchronizerGoogleDrive {

    /**
     * Shared application object: it holds the GoogleApiClient used by every Drive call, the
     * settings with the sync counter and the local timestamp, the logger and the local data
     * source.
     */
    AdlerApp app = null;
    /**
     * Drive app folder listing from the latest sync, which the comparison helpers match local
     * entries against; it is set to null when the listing fails.
     */
    ArrayList<AdlerFileSync> listFilesRemote = new ArrayList<AdlerFileSync>();
    /**
     * Local file entries from app.ae.getLocalSyncData, replaced on each sync.
     */
    ArrayList<AdlerFileSync> listFilesLocal = new ArrayList<AdlerFileSync>();
    /**
     * Timestamp parsed from the Drive marker's title, or 0 when no marker was found.
     */
    long lLastChangedMillisRemote = 0;
    /**
     * Drive ID of the marker file. It is written only when a marker is found, and an empty value
     * makes saveLastSyncMillisRemote create a new marker instead of updating one.
     */
    String strLastChangedMillisRemoteDriveID = "";
    /**
     * Upper bound for every blocking connect and await. A call that doesn't finish in time yields
     * an unsuccessful status, which is handled like any other failure.
     */
    public static final int AWAIT_IN_SECONDS = 20;

    // ========================= KONSTRUKTORY ============================

    public SynchronizerGoogleDrive(AdlerApp a) {
        app = a;
    }

    /**
     * Deletes every child of the Drive app folder, folders and files alike, the marker included,
     * using the same listing query as getRemoteSyncData. app.apiGoogleAPI must already be
     * connected; on a failed query or any exception nothing more is deleted and the error is only
     * printed.
     */
    public void resetAllDriveContent() {
        try {
            Query query = new Query.Builder().build();
            DriveApi.MetadataBufferResult result = Drive.DriveApi.getAppFolder(app.apiGoogleAPI).queryChildren(app.apiGoogleAPI, query)
                    .await(AWAIT_IN_SECONDS, TimeUnit.SECONDS);
            if (result.getStatus().isSuccess()) {
                MetadataBuffer mb = result.getMetadataBuffer();
                if (mb!=null) {
                    AdlerFileSync afs;
                    Metadata md;
                    for (int i=0;i<mb.getCount();i++) {
                        md = mb.get(i);
                        afs = new AdlerFileSync();
                        afs.setFromGoogleDriveMetadata(md, app);
                        app.l("KASUJEMY: " + afs.getSummary(app));
                        // The helpers don't report their outcome, so a failed deletion leaves that
                        // child on Drive without stopping the loop.
                        if (afs.bFolder) { deleteFolder(afs.strPathOrRemoteID); } else { deleteFile(afs.strPathOrRemoteID); }
                    }
                    mb.release();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Runs one full sync and returns true only when at least one local file was downloaded or
     * deleted; a run that only uploaded, found nothing or failed returns false. blockingConnect
     * and await can't run on the main thread, so this must be called from a background thread.
     */
    public boolean sync() {

        try {
            if (app.apiGoogleAPI == null) {
                // The client is built once and kept on app, so later syncs reuse it. It is scoped
                // to the app folder, which is why every query and create goes through
                // getAppFolder.
                app.apiGoogleAPI = new GoogleApiClient.Builder(app)
                        .useDefaultAccount()
                        .addApi(Drive.API)
                        .addScope(Drive.SCOPE_APPFOLDER)
                        .build();
            }

            if (app.apiGoogleAPI != null) {

                // bloking connect

                if (!app.apiGoogleAPI.isConnected()) app.apiGoogleAPI.blockingConnect(AWAIT_IN_SECONDS, TimeUnit.SECONDS);

                if (app.apiGoogleAPI != null && app.apiGoogleAPI.isConnected()) {

                    // Asks Drive to refresh its state before the app folder is listed.
                    requestSync();

                    boolean bSyncInvasiveLocal = false,
                            bSyncInvasiveRemote = false,
                            bFirstSync;

                    listFilesLocal = app.ae.getLocalSyncData();
                    listFilesRemote = getRemoteSyncData();

                    // A null listing skips all changes and the counter, though the client is still
                    // disconnected below. An empty list means Drive is empty: there is no marker,
                    // lLastChangedMillisRemote is 0, no remote deletions apply and every local
                    // file is uploaded.
                    if (listFilesRemote!=null) {

                        lLastChangedMillisRemote = getLastChangedMillisRemote();
                        // The counter only advances after a run with a usable listing, so
                        // first-sync mode lasts until one succeeds. In that mode neither deletion
                        // branch runs and the two sides are merged as a union.
                        bFirstSync = (app.setts.iSyncCounter==0);
                        // Remote deletions are applied below when the remote marker is newer,
                        // never on the first sync.
                        boolean bRemoteDeletes = (lLastChangedMillisRemote > app.setts.lLastChangesMillisLocal) && !bFirstSync;

                        app.l("SYNC dla lLastChangesMillisLocal: " + new Date(app.setts.lLastChangesMillisLocal));
                        app.l("SYNC dla lLastChangedMillisRemote: " + new Date(lLastChangedMillisRemote));

                        // Entries match on type and note ID only, so a file present on one side
                        // alone shows up twice: as new on that side and as deleted on the other.
                        // The timestamps decide which reading wins. With local 5000 and marker
                        // 3000 a Drive-only note is deleted from Drive; with local 3000 and marker
                        // 5000 a local-only note is deleted here; when the two are equal both are
                        // copied across.
                        ArrayList<AdlerFileSync> listLocalNew = getLocalNotesNew();
                        ArrayList<AdlerFileSync> listLocalChanged = getLocalNotesChanged();
                        ArrayList<AdlerFileSync> listLocalDeleted = getLocalNotesDeleted();
                        ArrayList<AdlerFileSync> listRemoteNew = getRemoteNotesNew();
                        ArrayList<AdlerFileSync> listRemoteChanged = getRemoteNotesChanged();
                        ArrayList<AdlerFileSync> listRemoteDeleted = getRemoteNotesDeleted();

                        int i;
                        AdlerFileSync afs;
                        File fNew, fChanged;

                        for (i = 0; i < listLocalNew.size(); i++) {
                            afs = listLocalNew.get(i);
                            // A file deleted on Drive is deleted here below, not sent back.
                            if (bRemoteDeletes && listRemoteDeleted.contains(afs)) continue;
                            app.l("LOCAL NEW: " + afs.getSummary(app));
                            // The local mode gives the file path and the remote mode the title
                            // used on Drive. The file's own modification time becomes the
                            // uploaded timestamp.
                            fNew = new File(afs.getPathOrRemoteTitle(app, AdlerFileSync.MODE_LOCAL));
                            // Only a returned Drive ID counts as a sent change; a failed upload
                            // returns null and flags nothing.
                            if (createFile(afs.getPathOrRemoteTitle(app, AdlerFileSync.MODE_REMOTE),
                                    afs.getMimeType(),
                                    fNew,
                                    fNew.lastModified()) != null) bSyncInvasiveRemote = true;
                        }

                        // Only files more than a second newer than their Drive copy are listed
                        // here, and each file's modification time is passed on to updateFile as
                        // its timestamp.
                        for (i = 0; i < listLocalChanged.size(); i++) {
                            afs = listLocalChanged.get(i);
                            app.l("LOCAL CHANGED: " + afs.getSummary(app));
                            fChanged = new File(afs.getPathOrRemoteTitle(app, AdlerFileSync.MODE_LOCAL));
                            // The Drive ID is looked up by type and note ID in the remote listing.
                            // If there is no match it is null, and updateFile then throws inside
                            // its own try, so the update is skipped and not counted as sent.
                            if (updateFile(getAdlerFileSyncDriveID(afs.iType, afs.lAdlerNoteID),
                                    fChanged,
                                    fChanged.lastModified())) bSyncInvasiveRemote = true;
                        }

                        // Local deletions are pushed to Drive only when the stored local timestamp
                        // is strictly newer than the marker, and never on the first sync.
                        if ((app.setts.lLastChangesMillisLocal > lLastChangedMillisRemote)
                                && !bFirstSync) {
                            for (i = 0; i < listLocalDeleted.size(); i++) {
                                afs = listLocalDeleted.get(i);
                                app.l("LOCAL DELETED: " + afs.getSummary(app));
                                // The entry comes from the Drive listing, so strPathOrRemoteID
                                // holds its Drive ID. The outcome isn't checked, so the change is
                                // flagged as sent even if the deletion failed.
                                deleteFile(afs.strPathOrRemoteID);
                                bSyncInvasiveRemote = true;
                                // Taking the entry out of listRemoteNew keeps the next loop from
                                // downloading the file just deleted. Only the first entry with
                                // exactly this note ID and type is removed.
                                removeSyncFileFromList(afs.lAdlerNoteID, afs.iType, listRemoteNew);
                            }
                        }

                        for (i = 0; i < listRemoteNew.size(); i++) {
                            afs = listRemoteNew.get(i);
                            app.l("REMOTE NEW: " + afs.getSummary(app));
                            // Files inside a note need the note's folder, because without it the
                            // .part file in getFileFromDrive can't be opened and the download
                            // fails.
                            if (afs.isNoteFile() && (afs.lAdlerNoteID > 0))
                                new File(AdlerNote.getNoteFolder(afs.lAdlerNoteID, app)).mkdirs();
                            // The Drive entry's own timestamp is applied to the downloaded file,
                            // and the change is flagged only when the download succeeded.
                            if (getFileFromDrive(afs.strPathOrRemoteID, new File(afs.getPathOrRemoteTitle(app, AdlerFileSync.MODE_LOCAL)), afs.lUpdated)) bSyncInvasiveLocal = true;
                        }

                        for (i = 0; i < listRemoteChanged.size(); i++) {
                            afs = listRemoteChanged.get(i);
                            app.l("REMOTE CHANGED: " + afs.getSummary(app));
                            // A failed download is skipped without clearing the photo cache or
                            // flagging a change.
                            if (!getFileFromDrive(afs.strPathOrRemoteID, new File(afs.getPathOrRemoteTitle(app, AdlerFileSync.MODE_LOCAL)), afs.lUpdated)) continue;
                            // A changed photo invalidates the note's cached photo, so the
                            // new content is shown.
                            if ((afs.iType == AdlerFileSync.TYPE_NOTE_PHOTO) && (afs.lAdlerNoteID > 0)) AdlerNote.deletePhotoCache(afs.lAdlerNoteID,app);
                            bSyncInvasiveLocal = true;
                        }

                        if (bRemoteDeletes) {
                            for (i = 0; i < listRemoteDeleted.size(); i++) {
                                afs = listRemoteDeleted.get(i);
                                app.l("REMOTE DELETED: " + afs.getSummary(app));
                                new File(afs.getPathOrRemoteTitle(app, AdlerFileSync.MODE_LOCAL)).delete();
                                // Deleting a directory only succeeds once it is empty, so the note
                                // folder goes only with the last file of that note.
                                if (afs.isNoteFile() && (afs.lAdlerNoteID > 0))
                                    new File(AdlerNote.getNoteFolder(afs.lAdlerNoteID, app)).delete();
                                if ((afs.iType == AdlerFileSync.TYPE_NOTE_PHOTO) && (afs.lAdlerNoteID > 0)) AdlerNote.deletePhotoCache(afs.lAdlerNoteID,app);
                                bSyncInvasiveLocal = true;
                            }
                        }

                        long lNow = System.currentTimeMillis();

                        // After a run that both sent and received, the marker and the local
                        // timestamp are both set to lNow, so the next run starts with neither side
                        // newer.
                        if (bSyncInvasiveRemote && bSyncInvasiveLocal) {
                            saveLastSyncMillisRemote(strLastChangedMillisRemoteDriveID, lNow);
                            app.setts.lLastChangesMillisLocal = lNow;
                            app.setts.writeLong("LastChangesMillisLocal", app.setts.lLastChangesMillisLocal);
                            app.l("SYNC changes received and sent.");
                        } else
                        if (bSyncInvasiveRemote) {
                            // After uploads only, the marker takes the local timestamp, or lNow
                            // when that is 0, so the two sides again read as equal. Drive is then
                            // asked to sync once more.
                            saveLastSyncMillisRemote(strLastChangedMillisRemoteDriveID,(app.setts.lLastChangesMillisLocal>0) ? app.setts.lLastChangesMillisLocal : lNow);
                            requestSync();
                            app.l("SYNC changes sent.");
                        } else
                        if (bSyncInvasiveLocal) {
                            // The in-memory value takes the marker's timestamp even when it is 0,
                            // while the stored value falls back to lNow in that case.
                            app.setts.lLastChangesMillisLocal = lLastChangedMillisRemote;  // ustaw sztucznie na poziom remote
                            app.setts.writeLong("LastChangesMillisLocal", (app.setts.lLastChangesMillisLocal>0) ? app.setts.lLastChangesMillisLocal : lNow);
                            app.l("SYNC changes received.");
                        } else {
                            app.l("SYNC no changes.");
                        }

                        // app.ae is refreshed whenever anything moved in either direction.
                        if (bSyncInvasiveRemote || bSyncInvasiveLocal) app.ae.refreshData(true);

                        // The counter is persisted, so first-sync mode ends for good after one run
                        // with a usable listing.
                        app.setts.iSyncCounter++;
                        app.setts.writeInt("SyncCounter", app.setts.iSyncCounter);

                    }
                    // Disconnects even when the listing failed, so each sync connects again; the
                    // client object itself is kept on app.
                    app.apiGoogleAPI.disconnect();
                    if (bSyncInvasiveLocal) return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }



    /**
     * Removes the first entry with exactly this note ID and type. Unlike getAdlerFileSync, an
     * entry with note ID 0 doesn't match any ID, and at most one entry is removed.
     */
    public void removeSyncFileFromList(long id, int type, ArrayList<AdlerFileSync> list) {
        AdlerFileSync afs;
        for (int i=0;i<list.size();i++) {
            afs = list.get(i);
            if ((afs.lAdlerNoteID==id) && (afs.iType==type)) {
                list.remove(i);
                break;
            }
        }
    }

    // ======================== ZACZYTYWANIE NOWYCH I ZMIENIONYCH =========================

    public ArrayList<AdlerFileSync> getRemoteNotesNew() {
        // Drive entries with no local match. getLocalNotesDeleted finds the same entries, minus
        // tags.xml, and sync decides by timestamp which reading applies.
        ArrayList<AdlerFileSync> list = new ArrayList<AdlerFileSync>();
        AdlerFileSync afsRemote, afsLocal;
        for (int i=0; i<listFilesRemote.size(); i++) {
            afsRemote = listFilesRemote.get(i);
            afsLocal = getAdlerFileSync(afsRemote.iType, afsRemote.lAdlerNoteID, listFilesLocal);
            // Markers found only on Drive are never downloaded.
            if (afsLocal == null) { if (afsRemote.iType!=AdlerFileSync.TYPE_LAST_CHANGED) list.add(afsRemote); }
        }
        return list;
    }

    /**
     * Local entries with no Drive match. getRemoteNotesDeleted builds the same set without
     * tags.xml, so a local-only file counts as both.
     */
    public ArrayList<AdlerFileSync> getLocalNotesNew() {
        ArrayList<AdlerFileSync> list = new ArrayList<AdlerFileSync>();
        AdlerFileSync afsLocal, afsRemote;
        for (int i=0; i<listFilesLocal.size(); i++) {
            afsLocal = listFilesLocal.get(i);
            afsRemote = getAdlerFileSync(afsLocal.iType, afsLocal.lAdlerNoteID, listFilesRemote);
            if (afsRemote == null) list.add(afsLocal);
        }
        return list;
    }

    /**
     * Drive entries newer than their local match by more than 1000 ms; a gap of a second or less
     * counts as unchanged. Remote 12500 against local 11000 gives 1500 and is listed; against
     * local 11800 it gives 700 and is not.
     */
    public ArrayList<AdlerFileSync> getRemoteNotesChanged() {
        ArrayList<AdlerFileSync> list = new ArrayList<AdlerFileSync>();
        AdlerFileSync afsRemote, afsLocal;
        long lDiff;
        for (int i=0; i<listFilesRemote.size(); i++) {
            afsRemote = listFilesRemote.get(i);
            afsLocal = getAdlerFileSync(afsRemote.iType, afsRemote.lAdlerNoteID, listFilesLocal);
            if (afsLocal!= null) {
                if (afsRemote.lUpdated>afsLocal.lUpdated) {
                    lDiff = afsRemote.lUpdated - afsLocal.lUpdated;  // diff w milisekundach
                    if (lDiff>1000) {
                        app.l("REMOTE Changed diff " + lDiff);
                        list.add(afsRemote);
                    }
                }
            }
        }
        return list;
    }

    /**
     * The mirror of getRemoteNotesChanged: local entries more than 1000 ms newer than their Drive
     * match.
     */
    public ArrayList<AdlerFileSync> getLocalNotesChanged() {
        ArrayList<AdlerFileSync> list = new ArrayList<AdlerFileSync>();
        AdlerFileSync afsLocal, afsRemote;
        long lDiff;
        for (int i=0; i<listFilesLocal.size(); i++) {
            afsLocal = listFilesLocal.get(i);
            afsRemote = getAdlerFileSync(afsLocal.iType, afsLocal.lAdlerNoteID, listFilesRemote);
            if (afsRemote!= null) {
                if (afsLocal.lUpdated>afsRemote.lUpdated) {
                    lDiff = afsLocal.lUpdated - afsRemote.lUpdated;  // diff w milisekundach
                    if (lDiff>1000) {
                        app.l("LOCAL Changed RÓŻNICA " + lDiff);
                        list.add(afsLocal);
                    }
                }
            }
        }
        return list;
    }

    // ========================== ZACZYTYWANIE USUNIĘTYCH ============================

    public ArrayList<AdlerFileSync> getRemoteNotesDeleted() {
        // Local entries without a Drive match, read as removed on Drive; sync applies them only
        // when bRemoteDeletes holds.
        ArrayList<AdlerFileSync> list = new ArrayList<AdlerFileSync>();
        AdlerFileSync afsLocal, afsRemote;
        for (int i=0; i<listFilesLocal.size(); i++) {
            afsLocal = listFilesLocal.get(i);
            afsRemote = getAdlerFileSync(afsLocal.iType, afsLocal.lAdlerNoteID, listFilesRemote);
            if (afsRemote == null) {
                // tags.xml is never deleted locally because it is missing on Drive.
                if (afsLocal.iType!=AdlerFileSync.TYPE_TAGS) list.add(afsLocal);
            }
        }
        return list;
    }

    public ArrayList<AdlerFileSync> getLocalNotesDeleted() {
        // Drive entries without a local match, read as removed locally; sync applies them only
        // when the local timestamp is newer and it isn't the first sync.
        ArrayList<AdlerFileSync> list = new ArrayList<AdlerFileSync>();
        AdlerFileSync afsLocal, afsRemote;
        for (int i=0; i<listFilesRemote.size(); i++) {
            afsRemote = listFilesRemote.get(i);
            afsLocal = getAdlerFileSync(afsRemote.iType, afsRemote.lAdlerNoteID, listFilesLocal);
            if (afsLocal == null) {
                // Markers and tags.xml are never deleted from Drive because they are missing locally.
                if (afsRemote.iType!=AdlerFileSync.TYPE_LAST_CHANGED) {
                    if (afsRemote.iType!=AdlerFileSync.TYPE_TAGS) list.add(afsRemote);
                }
            }
        }
        return list;
    }

    // =========================== SYNC DATA ================================

    public long getLastChangedMillisRemote() {
        // Takes the first Drive entry whose name ends in .last_changed, records its Drive ID and
        // parses the digits of its name. For 5000.last_changed, stripping non-digits leaves 5000.
        // Digits anywhere in the name are joined, and no marker or an unparsable name gives 0.
        try {
            AdlerFileSync afs;
            for (int i = 0; i < listFilesRemote.size(); i++) {
                afs = listFilesRemote.get(i);
                if (afs.strName.endsWith(".last_changed")) {
                    strLastChangedMillisRemoteDriveID = afs.strPathOrRemoteID;
                    return app.numberParser.parseLongOrDefault(afs.strName.replaceAll("[^0-9]+", ""), 0L);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Stores the timestamp in the marker's title with empty content: an existing marker is
     * overwritten and renamed, and otherwise a new text/plain file is created in the app folder.
     * For millis 5000 the title becomes 5000.last_changed. Neither call's result is checked.
     */
    public void saveLastSyncMillisRemote(String drive_id, long millis) {
        if (drive_id.length() > 0) {
            updateFile(drive_id, "", millis + ".last_changed", millis);
        } else {
            createFile(millis + ".last_changed", "text/plain", "", millis);
        }
    }


    // ============================= DANE =======================================

    @Deprecated
    public void createFolder(String title) {
        // Creates a folder in the app folder; the result, including the new folder's ID, is
        // discarded.
        try {
            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                    .setTitle(title).build();
            Drive.DriveApi.getAppFolder(app.apiGoogleAPI)
                    .createFolder(app.apiGoogleAPI, changeSet)
                    .await(AWAIT_IN_SECONDS, TimeUnit.SECONDS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decodes the Drive ID string and deletes that file, blocking up to the timeout. The status
     * isn't checked, and any failure, including a malformed ID, is only printed.
     */
    public void deleteFile(String driveID) {
        try {
            DriveId drive_id = DriveId.decodeFromString(driveID);
            DriveFile file = drive_id.asDriveFile();
            file.delete(app.apiGoogleAPI).await(AWAIT_IN_SECONDS, TimeUnit.SECONDS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void deleteFolder(String driveID) {
        try {
            // Same as deleteFile, but decodes the ID as a folder.
            DriveId drive_id = DriveId.decodeFromString(driveID);
            DriveFolder folder = drive_id.asDriveFolder();
            folder.delete(app.apiGoogleAPI).await(AWAIT_IN_SECONDS, TimeUnit.SECONDS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean getFileFromDrive(String drive_id, File destinationFile, long last_mod) {
        try {
            // Downloads a Drive file to destinationFile and returns true only once the content is
            // written and moved into place. An empty ID, a null or pathless destination, a failed
            // open or any exception all give false.
            if ((drive_id.length() > 0) && (destinationFile != null) && (destinationFile.getAbsolutePath().length() > 0)) {

                DriveApi.DriveContentsResult contentsResult = DriveId.decodeFromString(drive_id).asDriveFile()
                        .open(app.apiGoogleAPI, DriveFile.MODE_READ_ONLY, null)
                        .await(AWAIT_IN_SECONDS, TimeUnit.SECONDS);
                DriveContents externalContents = null;
                if (contentsResult != null && contentsResult.getStatus().isSuccess()) {
                    externalContents = contentsResult.getDriveContents();
                }
                if (externalContents != null) {

                    // The download goes to a file beside the destination, which replaces it
                    // only once it is complete.
                    File part = new File(destinationFile.getPath() + ".part");
                    try (InputStream is = externalContents.getInputStream();
                         OutputStream os = new FileOutputStream(part)) {
                        byte[] bytes = new byte[4096];
                        while (true) {
                            int n = is.read(bytes);
                            if (n == -1) {
                                break;
                            }
                            os.write(bytes, 0, n);
                        }
                        // The streams are closed before the rename so that all data is on disk and
                        // the handle is released; the second close at the end of the try has no
                        // further effect.
                        os.flush();
                        os.close();
                        is.close();
                        // renameTo reports failure by returning false, so that case is turned into
                        // an exception to reach the cleanup below.
                        if (!part.renameTo(destinationFile)) throw new java.io.IOException("Cannot replace " + destinationFile);
                        destinationFile.setLastModified(last_mod);

                        return true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A failed copy or rename removes the partial file and leaves any earlier
                        // destination file as it was.
                        part.delete();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void requestSync() {
        try {
            // Asks the Drive service to sync with the server and waits up to the timeout; failures
            // are only printed.
            Drive.DriveApi.requestSync(app.apiGoogleAPI).await(AWAIT_IN_SECONDS, TimeUnit.SECONDS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean updateFile(String drive_id, File source, long last_mod) {
        try {
            // Replaces the content of an existing Drive file with source and commits it with
            // last_mod as the last-viewed date. It returns true only on a successful commit, and
            // the title and MIME type stay as they were.
            if ((drive_id.length()>0) && (source!=null) && (source.getAbsolutePath().length()>0)) {
                DriveApi.DriveContentsResult contentsResult = DriveId.decodeFromString(drive_id).asDriveFile()
                        .open(app.apiGoogleAPI, DriveFile.MODE_WRITE_ONLY, null)
                        .await(AWAIT_IN_SECONDS, TimeUnit.SECONDS);
                DriveContents externalContents = null;
                if (contentsResult!=null && contentsResult.getStatus().isSuccess()) {
                    externalContents = contentsResult.getDriveContents();
                }

                if (externalContents != null) {
                    OutputStream oos = externalContents.getOutputStream();
                    if (oos != null) {
                        // The Drive stream is closed in finally even if reading source fails; the
                        // exception still reaches the outer catch, which gives false.
                        try (InputStream is = new FileInputStream(source)) {
                            byte[] buf = new byte[4096];
                            int c;
                            while((c = is.read(buf, 0, buf.length)) > 0) {
                                oos.write(buf, 0, c);
                                oos.flush();
                            }
                        } finally {
                            oos.close();
                        }
                    }

                    MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                            .setLastViewedByMeDate(new Date(last_mod)).build();

                    Status status = externalContents.commit(app.apiGoogleAPI,changeSet).await(AWAIT_IN_SECONDS, TimeUnit.SECONDS);

                    if (status!=null && status.isSuccess()) return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public boolean updateFile(String drive_id, String data, String new_title,  long last_mod) {
        try {
            // Like the file version, but writes data as bytes in the platform default charset and
            // renames the file when new_title isn't empty. An empty string empties the file, and a
            // null drive_id or data gives false.
            if ((drive_id.length()>0) && (data!=null)) {
                DriveApi.DriveContentsResult contentsResult = DriveId.decodeFromString(drive_id).asDriveFile()
                                    .open(app.apiGoogleAPI, DriveFile.MODE_WRITE_ONLY, null)
                                    .await(AWAIT_IN_SECONDS, TimeUnit.SECONDS);
                DriveContents externalContents = null;
                if (contentsResult != null && contentsResult.getStatus().isSuccess()) {
                    externalContents = contentsResult.getDriveContents();
                }

                if (externalContents != null) {
                    OutputStream oos = externalContents.getOutputStream();
                    if (oos != null) {
                        try {
                            oos.write(data.getBytes());
                            oos.flush();
                        } finally {
                            oos.close();
                        }
                    }

                    MetadataChangeSet changeSet;
                    if (new_title.length()>0) {
                        changeSet = new MetadataChangeSet.Builder()
                                .setLastViewedByMeDate(new Date(last_mod))
                                .setTitle(new_title).build();
                    } else {
                        changeSet = new MetadataChangeSet.Builder()
                                .setLastViewedByMeDate(new Date(last_mod)).build();
                    }

                    Status status = externalContents.commit(app.apiGoogleAPI, changeSet).await(AWAIT_IN_SECONDS, TimeUnit.SECONDS);

                    if (status!=null && status.isSuccess()) return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    public String createFile(String title, String mime, File source, long last_mod) {
        try {
            // Creates a new file in the app folder from source, with the given title, MIME type
            // and last_mod as the last-viewed date. It returns the new file's encoded Drive ID, or
            // null on any failure, including a null source.
            DriveApi.DriveContentsResult contentsResult = Drive.DriveApi.newDriveContents(app.apiGoogleAPI).await(AWAIT_IN_SECONDS, TimeUnit.SECONDS);
            DriveContents externalContents = null;
            if (contentsResult!=null && contentsResult.getStatus().isSuccess()) {
                externalContents = contentsResult.getDriveContents();
            }
            if (externalContents != null) {
                OutputStream oos = externalContents.getOutputStream();
                // Without an output stream the file is still created below, only with empty
                // content.
                if (oos != null) {
                    try (InputStream is = new FileInputStream(source)) {
                        byte[] buf = new byte[4096];
                        int c;
                        while((c = is.read(buf, 0, buf.length)) > 0) {
                            oos.write(buf, 0, c);
                            oos.flush();
                        }
                    } finally {
                        oos.close();
                    }
                }

                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setLastViewedByMeDate(new Date(last_mod))
                        .setTitle(title)
                        .setMimeType(mime).build();

                DriveFolder.DriveFileResult driveFileResult = Drive.DriveApi.getAppFolder(app.apiGoogleAPI)
                        .createFile(app.apiGoogleAPI, changeSet, externalContents)
                        .await(AWAIT_IN_SECONDS, TimeUnit.SECONDS);

                if (driveFileResult!=null && driveFileResult.getStatus().isSuccess()) {
                    return driveFileResult.getDriveFile().getDriveId().encodeToString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String createFile(String title, String mime, String data, long last_mod) {
        try {
            // String version of createFile, used for the marker. data is written in the platform
            // default charset, and a null data throws inside the try and gives null.
            DriveApi.DriveContentsResult contentsResult = Drive.DriveApi.newDriveContents(app.apiGoogleAPI).await(AWAIT_IN_SECONDS, TimeUnit.SECONDS);
            DriveContents externalContents = null;
            if (contentsResult!=null && contentsResult.getStatus().isSuccess()) {
                externalContents = contentsResult.getDriveContents();
            }

            if (externalContents != null) {
                OutputStream oos = externalContents.getOutputStream();
                if (oos != null) {
                    try {
                        oos.write(data.getBytes());
                        oos.flush();
                    } finally {
                        oos.close();
                    }
                }

                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setLastViewedByMeDate(new Date(last_mod))
                        .setTitle(title)
                        .setMimeType(mime).build();

                DriveFolder.DriveFileResult driveFileResult = Drive.DriveApi.getAppFolder(app.apiGoogleAPI)
                        .createFile(app.apiGoogleAPI, changeSet, externalContents)
                        .await(AWAIT_IN_SECONDS, TimeUnit.SECONDS);

                if (driveFileResult!=null && driveFileResult.getStatus().isSuccess()) {
                    return driveFileResult.getDriveFile().getDriveId().encodeToString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public ArrayList<AdlerFileSync> getRemoteSyncData() {
        ArrayList<AdlerFileSync> list;
        try {
            // Lists every child of the app folder as AdlerFileSync entries and logs each. It
            // returns null when the query fails, no buffer comes back or anything throws, and an
            // empty list when the folder is empty; sync treats only null as a failure.
            list = new ArrayList<AdlerFileSync>();
            Query query = new Query.Builder().build();
            DriveApi.MetadataBufferResult result = Drive.DriveApi.getAppFolder(app.apiGoogleAPI).queryChildren(app.apiGoogleAPI, query)
                    .await(AWAIT_IN_SECONDS, TimeUnit.SECONDS);
            if (result.getStatus().isSuccess()) {
                AdlerFileSync afs;
                Metadata md;
                MetadataBuffer mb = result.getMetadataBuffer();
                if (mb!=null) {
                    app.l("==================================================");
                    app.l("REMOTE_SYNC_CONTENT");
                    app.l("==================================================");
                    for (int i=0; i<mb.getCount(); i++) {
                        md = mb.get(i);
                        afs = new AdlerFileSync();
                        afs.setFromGoogleDriveMetadata(md, app);
                        app.l(afs.getSummary(app));
                        list.add(afs);
                    }
                    app.l("==================================================");
                    // The buffer is released only after every entry has been copied out of it.
                    mb.release();
                } else {
                    list = null;
                }
            } else {
                list = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            list = null;
        }
        return list;
    }

    public String getAdlerFileSyncDriveID(int type, long note_id) {
        // Drive ID of the first remote entry of this type whose note ID matches or is 0. It
        // returns null when nothing matches or listFilesRemote is null.
        try {
            AdlerFileSync afs;
            for (int i = 0; i < listFilesRemote.size(); i++) {
                afs = listFilesRemote.get(i);
                if ((afs.iType==type) && ((afs.lAdlerNoteID == note_id) || (afs.lAdlerNoteID==0))) return afs.strPathOrRemoteID;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public AdlerFileSync getAdlerFileSync(int type, long note_id, ArrayList<AdlerFileSync> list) {
        // First entry of this type in list whose note ID equals note_id or is 0, so a 0 entry
        // pairs with any note ID of its type. Searching type T with note 7 finds (T, 7) or (T, 0)
        // but not (T, 8). It returns null on no match or a null list.
        try {
            AdlerFileSync afsRetrievedCurrent;
            for (int i = 0; i < list.size(); i++) {
                afsRetrievedCurrent = list.get(i);
                if ((afsRetrievedCurrent.iType==type) && ((afsRetrievedCurrent.lAdlerNoteID == note_id) || (afsRetrievedCurrent.lAdlerNoteID==0))) return afsRetrievedCurrent;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
