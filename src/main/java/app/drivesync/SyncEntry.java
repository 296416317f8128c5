/*
 * Describes one file taking part in note sync, either found in local storage or listed by the
 * Dropbox or Google Drive service, and maps between its kind and note id, its local path and its
 * remote file name. create builds local entries from existing files, while fromDropbox and
 * fromDrive build remote entries by parsing the listed file name. getPathFor with pathType 2
 * produces the same names that those parsers read back.
 */
package app.drivesync;

import app.constants.AppStrings;

import app.format.RelativeDateFormatter;

import Q0.n_2;

import android.content.Context;

import com.cyvania.adler.AdlerApp;

import h1.Note;

import java.io.File;

public class SyncEntry
{
    public int kind = 0;     // 0: unknown, 1: Note, 2: Image, 3: Recording, 4: Tags path = tags.xml, 6: last changed marker
    public int state = 0;    // 0: undefined, 1: local, 2: remote
    /**
     * Set to 0 for the tags file and the change marker; for other kinds it holds the digits taken
     * from the file name.
     */
    public long noteId = 0;
    public String name = "";
    public String path = ""; // local absolute path, remote name or remote id
    /**
     * Last-modified time in milliseconds; SyncManager compares it between local and remote entries
     * and ignores differences of 1000 ms or less.
     */
    public long modifiedMillis = 0;

    /**
     * Builds a local entry (state 1) from an existing file, taking its name, absolute path and
     * last-modified time, while the caller supplies the note id and kind.
     */
    public static SyncEntry create(long lNoteId, int iEntryKind, File file)
    {
        SyncEntry entry = new SyncEntry();
        entry.noteId = lNoteId;
        entry.kind = iEntryKind;
        entry.state = 1;
        entry.name = file.getName();
        entry.path = file.getAbsolutePath();
        entry.modifiedMillis = file.lastModified();

        return entry;
    }

    public String getMimeType()
    {
        if (kind == 1 || kind == 4)
        {
            return "text/xml";
        }

        return "application/octet-stream";
    }

    /**
     * Kind 0, kind 6 and any other value fall through to null for both path types. For noteId 42
     * and kind 1, the local path is notesDir + "/42/data.xml" and the remote name is "42.xml",
     * which fromDropbox parses back to kind 1 and note id 42.
     */
    public String getPathFor(AdlerApp app, int pathType)
    {
        // pathType:
        // 1 = full path local, 2 = dropbox relative path

        if (pathType == 1)
        {
            switch (kind)
            {
                case 0: return null;
                case 1: return app.storage.notesDir + "/" + noteId + "/data.xml";
                case 2: return Note.getImagePath(noteId, app);
                case 3: return Note.getRecordingPath(noteId, app);
                case 4: return app.storage.notesDir + "/tags.xml";
            }
        }

        if (pathType == 2)
        {
            switch (kind)
            {
                case 0: return null;
                case 1: return noteId + ".xml";
                case 2: return noteId + ".img";
                case 3: return noteId + ".rec";
                case 4: return "tags.xml";
            }
        }

        return null;
    }

    /**
     * Builds a one-line log text from the name, the path, a relative modification time, and the
     * note id only when that id is positive.
     */
    public String describe(Context context)
    {
        String result = "";
        RelativeDateFormatter rdf = new RelativeDateFormatter(context);

        result = name + AppStrings.pathPrefix + path + ")";
        result += " U: " + rdf.formatRelativeDate(modifiedMillis, true);

        if (noteId > 0)
            result += " NOTE_ID: " + String.valueOf(noteId);

        return result;
    }

    /**
     * True for kinds 1 to 3 only; sync uses it to decide whether to create a note directory before
     * a download.
     */
    public boolean isContent()
    {
        if (kind == 1 || kind == 2 || kind == 3)
            return true;

        return false;
    }

    /**
     * The tags.xml test must come before the .xml test, since tags.xml also ends in .xml. A name
     * matching no suffix keeps the kind the entry already had (0 for a fresh entry) but is still
     * marked as remote.
     */
    public void fromDropbox(n_2 dropboxEntry, AdlerApp app)
    {
        name = dropboxEntry.b();

        if (name.equals("tags.xml")) {
            kind = 4;
            noteId = 0;
        }
        else if (name.endsWith(".xml")) {
            kind = 1;
            // All digits in the name are joined, so "123.xml" gives 123 and "v2_15.xml" gives 215.
            noteId = app.utils.parseLong(name.replaceAll("[^0-9]+", ""), 0);
        }
        else if (name.endsWith(".img")) {
            kind = 2;
            noteId = app.utils.parseLong(name.replaceAll("[^0-9]+", ""), 0);
        }
        else if (name.endsWith(".rec")) {
            kind = 3;
            noteId = app.utils.parseLong(name.replaceAll("[^0-9]+", ""), 0);
        }
        else if (name.endsWith(".last_changed")) {
            kind = 6;
            noteId = 0;
        }

        state = 2;
        // The remote path is the listed name itself, the same value as name.
        path = dropboxEntry.b();
        modifiedMillis = dropboxEntry.c().getTime();
    }

    /**
     * Uses the same name parsing as fromDropbox, but path holds the Drive file id rather than the
     * name.
     */
    public void fromDrive(com.google.api.services.drive.model.File driveEntry, AdlerApp app)
    {
        name = driveEntry.getName();

        if (name.equals("tags.xml")) {
            kind = 4;
            noteId = 0;
        }
        else if (name.endsWith(".xml")) {
            kind = 1;
            noteId = app.utils.parseLong(name.replaceAll("[^0-9]+", ""), 0);
        }
        else if (name.endsWith(".img")) {
            kind = 2;
            noteId = app.utils.parseLong(name.replaceAll("[^0-9]+", ""), 0);
        }
        else if (name.endsWith(".rec")) {
            kind = 3;
            noteId = app.utils.parseLong(name.replaceAll("[^0-9]+", ""), 0);
        }
        else if (name.endsWith(".last_changed")) {
            kind = 6;
            noteId = 0;
        }

        state = 2;
        path = driveEntry.getId();
        try
        {
            // If the modified time is absent or unreadable, the exception is caught and
            // modifiedMillis keeps its earlier value.
            modifiedMillis = driveEntry.getModifiedTime().getValue();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
