/*
 * Runs one two-way note sync against Dropbox. sync() takes the local entry list from storage and
 * the remote listing, derives new, changed and deleted sets by matching kind and note id, then
 * uploads, deletes and downloads files and records when the change happened. Inside sync, the
 * field localEntries receives the remote listing and remoteEntries receives the local one, and
 * each get method compares the two lists in that sense. Deletions are decided by a remote marker
 * file named "<millis>.last_changed", checked against the locally saved change time.
 * getLastChangedRemote must run before writeLastChanged, which deletes the old markers it
 * collected.
 */
package app.drivesync;

import Q0.A_2;
import Q0.N_2;

import G0.a_2;

import com.cyvania.adler.AdlerApp;

import h1.Note;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import z0.n_2;

public class SyncManager
{
    AdlerApp app = null;

    /**
     * Filled by sync(): the local list from storage goes into remoteEntries and the remote listing
     * into localEntries.
     */
    ArrayList localEntries = new ArrayList();
    ArrayList remoteEntries = new ArrayList();

    /**
     * Highest millis value among the names of remote .last_changed markers, or 0 when none is
     * listed.
     */
    long lastRemoteChangeMillis = 0;
    /**
     * Remote paths of the markers seen by getLastChangedRemote; writeLastChanged deletes them
     * before it uploads a new marker.
     */
    ArrayList deletedPaths = new ArrayList();

    // dropbox specific
   a_2 dropboxClient = null;

    /**
     * Creates the Dropbox client from the saved sync access token; fetchRemoteEntries clears that
     * token when listing fails.
     */
    public SyncManager(AdlerApp a)
    {
        app = a;
        n_2 dbConfig = n_2.e("Adler Notepad").a();
        dropboxClient = new a_2(dbConfig, a.settings.syncAccessToken);
    }

    /**
     * Deletes a remote file by its root-relative name with a slash in front; failures are only
     * logged.
     */
    public void deleteRemote(String lPathToDelete)
    {
        try
        {
            dropboxClient.a().b("/" + lPathToDelete);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the first entry of the same kind whose note id equals noteId or is 0. This means the
     * tags file and the marker (id 0) match any query of their kind, and a query for id 7 of kind
     * 1 is satisfied by a kind-1 entry with id 0. Returns null when nothing matches or the scan
     * throws.
     */
    public SyncEntry findMatch(int kind, long noteId, ArrayList haystack)
    {
        try
        {
            for (int i = 0; i < haystack.size(); i++)
            {
                SyncEntry se = (SyncEntry)haystack.get(i);
                if (se.kind == kind && (se.noteId == noteId || se.noteId == 0))
                    return se;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }

        return null;
    }


    /**
     * Returns true only when the download, the rename and the timestamp step all ran without an
     * exception; any failure falls through to deleting the part file.
     */
    public boolean downloadFile(String lPathToDownload, File localPath, long lastModifiedMillis)
    {
        // The download goes to a file beside localPath, which replaces it only once complete.
        File part = new File(localPath.getPath() + ".part");
        try (FileOutputStream outputStream = new FileOutputStream(part))
        {
            dropboxClient.a().d("/" + lPathToDownload).d(outputStream);
            // Closed before the rename so all bytes are flushed and the file is released; the
            // later automatic close has no further effect.
            outputStream.close();
            if (!part.renameTo(localPath))
                throw new java.io.IOException("Cannot replace " + localPath);

            // Stamps the remote modification time on the local copy, so the next sync sees equal
            // times and treats the file as changed on neither side.
            localPath.setLastModified(lastModifiedMillis);

            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        part.delete();
        return false;
    }

   /**
    * Scans the remote listing (held in localEntries during sync) for marker names, queues each
    * marker for deletion and returns the largest number found. Markers "500.last_changed" and
    * "900.last_changed" give 900. On an exception the result is 0.
    */
   public long getLastChangedRemote()
   {
       long result = 0;

       try
       {
           for (int i = 0; i < localEntries.size(); i++)
           {
               SyncEntry entry = (SyncEntry) localEntries.get(i);
               if (entry.name.endsWith(".last_changed"))
               {
                   deletedPaths.add(entry.path);
                   long m = app.utils.parseLong(entry.name.replaceAll("[^0-9]+", ""), 0);
                   if (m > result)
                       result = m;
               }
           }
       }
       catch (Exception ex)
       {
           ex.printStackTrace();
           result = 0;
       }

       return result;
   }

    /**
     * Returns entries of remoteEntries, which holds the local list during sync, that are newer
     * than their match in the remote listing; sync uploads these.
     */
    public ArrayList getChangedLocal()
    {
        ArrayList result = new ArrayList();

        for (int i = 0; i < remoteEntries.size(); i++)
        {
            SyncEntry remoteEntry = (SyncEntry)remoteEntries.get(i);
            SyncEntry localMatch = findMatch(remoteEntry.kind, remoteEntry.noteId, localEntries);
            if (localMatch != null && remoteEntry.modifiedMillis > localMatch.modifiedMillis)
            {
                // check if is a minimum diff of 1000 millis
                long lDiff = (remoteEntry.modifiedMillis - localMatch.modifiedMillis);
                // Differences of 1000 ms or less are ignored: 5000 against 3500 gives 1500 and is
                // included, while 4000 against 3500 gives 500 and is not.
                if (lDiff > 1000)
                {
                    app.log("LOCAL Changed RÓŻNICA " + lDiff + " " + localMatch.name);

                    result.add(remoteEntry);
                }
            }
        }

        return result;
    }

    /**
     * Returns remote entries with no local counterpart, except the marker and the tags file; sync
     * deletes them remotely only when the local changes are newer than the remote marker.
     */
    public ArrayList getDeletedRemote()
    {
        ArrayList result = new ArrayList();

        for (int i = 0; i < localEntries.size(); i++)
        {
            SyncEntry localEntry = (SyncEntry)localEntries.get(i);
            SyncEntry remoteMatch = findMatch(localEntry.kind, localEntry.noteId, remoteEntries);

            if (remoteMatch == null && localEntry.kind != 6 && localEntry.kind != 4)
                result.add(localEntry);
        }

        return result;
    }

    /**
     * Returns local entries with no remote counterpart; sync uploads them as new files.
     */
    public ArrayList getNewRemote()
    {
        ArrayList result = new ArrayList();

        for (int i = 0; i < remoteEntries.size(); i++)
        {
            SyncEntry remoteEntry = (SyncEntry)remoteEntries.get(i);
            if (findMatch(remoteEntry.kind, remoteEntry.noteId, localEntries) == null)
                result.add(remoteEntry);
        }

        return result;
    }

    /**
     * Returns remote entries that are newer than their local match by more than 1000 ms; sync
     * downloads these over the local files.
     */
    public ArrayList getChangedRemote()
    {
        ArrayList result = new ArrayList();

        for (int i = 0; i < localEntries.size(); i++)
        {
            SyncEntry localEntry = (SyncEntry)localEntries.get(i);
            SyncEntry remoteMatch = findMatch(localEntry.kind, localEntry.noteId, remoteEntries);

            if (remoteMatch != null && localEntry.modifiedMillis > remoteMatch.modifiedMillis)
            {
                // check if is a minimum diff of 1000 millis
                long lDiff = (localEntry.modifiedMillis - remoteMatch.modifiedMillis);

                if (lDiff > 1000)
                {
                    app.log("REMOTE Changed diff " + lDiff);
                    result.add(localEntry);
                }
            }
        }

        return result;
    }

    public ArrayList getNewRemoteContent()
    {
        ArrayList result = new ArrayList();

        for (int i = 0; i < remoteEntries.size(); i++)
        {
            SyncEntry remoteEntry = (SyncEntry)remoteEntries.get(i);
            if (findMatch(remoteEntry.kind, remoteEntry.noteId, localEntries) == null)
                if (remoteEntry.kind != 4)
                    result.add(remoteEntry);
        }

        return result;
    }

    /**
     * Returns remote entries with no local counterpart, markers excluded. This set overlaps
     * getDeletedRemote, so sync removes the deleted ones from it before downloading.
     */
    public ArrayList getNewLocalContent()
    {
        ArrayList result = new ArrayList();

        for (int i = 0; i < localEntries.size(); i++)
        {
            SyncEntry localEntry = (SyncEntry)localEntries.get(i);
            if (findMatch(localEntry.kind, localEntry.noteId, remoteEntries) == null && localEntry.kind != 6)
                result.add(localEntry);
        }

        return result;
    }

    /**
     * Lists the remote root folder and converts every item with fromDropbox. Any failure is
     * treated as lost access: the saved token is cleared, the main screen is told if it is open,
     * and null is returned, which makes sync stop.
     */
    public ArrayList fetchRemoteEntries()
    {
        try
        {
            ArrayList result = new ArrayList();

            app.log("==================================================");
            app.log("REMOTE_SYNC_CONTENT");
            app.log("==================================================");

            List files = dropboxClient.a().f("").a();
            for (int i = 0; i < files.size(); i++)
            {
                A_2 entry = (A_2) files.get(i);
                SyncEntry se = new SyncEntry();

                se.fromDropbox((Q0.n_2)entry, app);
                app.log(se.describe(app));

                result.add(se);
            }

            app.log("==================================================");
            return result;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

            // clear the stored access token
            app.settings.syncAccessToken = "";
            app.settings.saveString("SyncAccessToken", "");

            // let the main screen know, if it is open
            if (app.mainActivity != null)
                app.mainActivity.onSyncAccessLost();
        }

        return null;
    }


    /**
     * False when the upload failed, so sync does not count the file as sent.
     */
    public boolean uploadFile(String lPathToUpload, File file)
    {
        try (FileInputStream inputStream = new FileInputStream(file))
        {
            dropboxClient.a().h("/" + lPathToUpload).d(N_2.d).b(inputStream);
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Writes content to a temporary file in the cache dir and uploads it the same way uploadFile
     * does. The temp file is deleted in finally whether or not the upload worked, and failures are
     * only logged.
     */
    public void uploadText(String lPathToUpload, String content)
    {
        File tmp = null;
        try
        {
            tmp = File.createTempFile("DropboxTempTextFile", ".txt", app.getCacheDir());
            FileWriter writer = new FileWriter(tmp);
            writer.write(content);
            writer.close();

            try (FileInputStream inputStream = new FileInputStream(tmp))
            {
                dropboxClient.a().h("/" + lPathToUpload).d(N_2.d).b(inputStream);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (tmp != null)
                tmp.delete();
        }
    }

    /**
     * Removes only the first entry matching both noteId and kind; if none matches, the list is
     * unchanged.
     */
    public void removeEntry(long noteId, int kind, ArrayList collection)
    {
        for (int i = 0; i < collection.size(); i++)
        {
            SyncEntry se = (SyncEntry) collection.get(i);
            if (se.noteId == noteId && se.kind == kind)
            {
                collection.remove(i);
                return;
            }
        }
    }

    /**
     * Must follow getLastChangedRemote in the same run. It first deletes the old markers that
     * method queued, skipping empty paths, then uploads a marker named after millis and holding
     * millis, for example "900.last_changed" containing "900", which the next sync reads back.
     */
    public void writeLastChanged(long millis)
    {
        try
        {
            if (deletedPaths != null)
            {
                for (int i = 0; i < deletedPaths.size(); i++)
                {
                    String p = (String)deletedPaths.get(i);
                    if (p.length() > 0)
                        deleteRemote(p);
                }
            }

            uploadText(String.valueOf(millis) + ".last_changed", String.valueOf(millis));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when at least one file was downloaded. It returns false when the client is
     * missing, when listing fails or when an exception escapes.
     */
    public boolean sync()
    {
        try
        {
            boolean bReceived = false;
            boolean bSent = false;

            if (dropboxClient == null)
                return false;

            // get lists of local and remote entries
            remoteEntries = app.storage.getLocalEntries();
            // From here on localEntries holds the remote listing; null means the listing failed
            // and access was reset.
            localEntries = fetchRemoteEntries();

            if (localEntries == null)
                return false;

            // Read before any upload or deletion, because it also queues the current markers for
            // removal.
            lastRemoteChangeMillis = getLastChangedRemote();

            // On the first sync (counter 0) no remote deletions are made, so files that exist only
            // remotely are downloaded instead.
            boolean bFirstSync = app.settings.syncCounter == 0;

            app.log("SYNC dla lLastChangesMillisLocal: " +  new Date(app.settings.lastChangesMillisLocal).toString());
            app.log("SYNC dla lLastChangedMillisRemote: " +  new Date(lastRemoteChangeMillis).toString());
            ArrayList newRemote           = getNewRemote();
            ArrayList changedLocal        = getChangedLocal();
            ArrayList deletedRemote       = getDeletedRemote();
            ArrayList newLocalContent     = getNewLocalContent();
            ArrayList changedRemote       = getChangedRemote();
            ArrayList newRemoteContent    = getNewRemoteContent();

            // sync SEND data...
            // newLocal
            for (int i = 0; i < newRemote.size(); i++)
            {
                SyncEntry se = (SyncEntry) newRemote.get(i);
                app.log("LOCAL NEW: " + se.describe(app));

                // The local source path and the remote name come from the same entry; for example,
                // notesDir/42/data.xml is sent as 42.xml.
                File f = new File(se.getPathFor(app, 1));
                if (uploadFile(se.getPathFor(app, 2), f))
                    bSent = true;
            }

            // changedLocal
            for (int i = 0; i < changedLocal.size(); i++)
            {
                SyncEntry se = (SyncEntry) changedLocal.get(i);
                app.log("LOCAL CHANGED: " + se.describe(app));

                File f = new File(se.getPathFor(app, 1));
                if (uploadFile(se.getPathFor(app, 2), f))
                    bSent = true;
            }

            // deletedRemote
            if (app.settings.lastChangesMillisLocal > lastRemoteChangeMillis && !bFirstSync)
            {
                // Runs only when the saved local change time is later than the remote marker.
                // Local 900 against marker 500 means the local side changed last, so remote files
                // missing locally count as deleted.
                for (int i = 0; i < deletedRemote.size(); i++)
                {
                    SyncEntry se = (SyncEntry)deletedRemote.get(i);
                    app.log("LOCAL DELETED: " + se.describe(app));

                    deleteRemote(se.path);
                    // Dropping the entry from newLocalContent stops the receive loop below from
                    // downloading the file that was just deleted.
                    removeEntry(se.noteId, se.kind, newLocalContent);

                    bSent = true;
                }
            }

            // sync RECEIVE data...
            // newRemote
            for (int i = 0; i < newLocalContent.size(); i++)
            {
                SyncEntry se = (SyncEntry) newLocalContent.get(i);
                app.log("REMOTE NEW: " + se.describe(app));

                // make dir
                if (se.isContent() && se.noteId > 0)
                {
                    // Creates the note's directory before downloading, since downloadFile does not
                    // create missing directories.
                    File f = new File(Note.getNoteDir(se.noteId, app));
                    f.mkdirs();
                }

                File file = new File(se.getPathFor(app, 1));
                if (downloadFile(se.path, file, se.modifiedMillis))
                    bReceived = true;
            }

            // changedRemote
            for (int i = 0; i < changedRemote.size(); i++)
            {
                SyncEntry se = (SyncEntry) changedRemote.get(i);
                app.log("REMOTE CHANGED: " + se.describe(app));

                File file = new File(se.getPathFor(app, 1));
                // A failed download is not counted as received and skips the image step.
                if (!downloadFile(se.path, file, se.modifiedMillis))
                    continue;

                // For a downloaded image with a positive note id, Note.onImageChanged is called
                // after the file is in place.
                if (se.kind == 2 && (se.noteId > 0))
                    Note.onImageChanged(se.noteId, app);

                bReceived = true;
            }

            long lCurrentMillis = System.currentTimeMillis();

            // Traffic went both ways, so the new marker and the local change time get the same
            // current time and neither side looks newer next time.
            if (bSent && bReceived)
            {
                writeLastChanged(lCurrentMillis);
                app.settings.lastChangesMillisLocal = lCurrentMillis;
                app.settings.saveLong("LastChangesMillisLocal", lCurrentMillis);
                app.log("SYNC changes received and sent.");
            }
            else
            {
                if (bSent)
                {
                    // Only sent: the marker takes the saved local change time, or the current time
                    // when none is saved, and the local setting stays unchanged.
                    writeLastChanged(app.settings.lastChangesMillisLocal > 0 ? app.settings.lastChangesMillisLocal : lCurrentMillis);
                    app.log("SYNC changes sent.");
                }
                else
                {
                    if (bReceived)
                    {
                        // Only received: the local change time takes the remote marker so a later
                        // comparison finds them equal; the saved copy falls back to the current
                        // time when the marker is 0.
                        app.settings.lastChangesMillisLocal = lastRemoteChangeMillis;
                        app.settings.saveLong("LastChangesMillisLocal", lastRemoteChangeMillis > 0 ? lastRemoteChangeMillis : lCurrentMillis);
                        app.log("SYNC changes received.");
                    }
                    else
                    {
                        app.log("SYNC no changes.");
                    }
                }
            }

            // Storage reloads only when a file moved in either direction.
            if (bSent || bReceived)
                app.storage.refresh(true);

            // Incremented after every run that reaches this point, which ends first-sync mode.
            app.settings.syncCounter++;
            app.settings.saveInt("SyncCounter", app.settings.syncCounter);

            return bReceived;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return false;
    }
}
