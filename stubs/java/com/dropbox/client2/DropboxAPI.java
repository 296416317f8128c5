// Stand-in for the Dropbox SDK, which no registry here serves: a small working replacement whose
// Dropbox is a local folder, <adler.sync.dir>/dropbox/<account> (system properties adler.sync.dir,
// default <tmp>/adler-sync, and adler.sync.account, default adler@localhost).
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The app's root in the account's folder; paths are relative to it. */
public class DropboxAPI<SESS_T extends AndroidAuthSession> {

    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    File root() throws DropboxException {
        if (!session.isLinked())
            throw new DropboxUnlinkedException();
        File root = new File(new File(System.getProperty("adler.sync.dir",
                new File(System.getProperty("java.io.tmpdir"), "adler-sync").getPath()), "dropbox"), session.getOAuth2AccessToken());
        root.mkdirs();
        return root;
    }

    File file(String path) throws DropboxException {
        return new File(root(), path.startsWith("/") ? path.substring(1) : path);
    }

    public static class Account {
        public String email = "";
    }

    public Account accountInfo() throws DropboxException {
        root();
        Account account = new Account();
        account.email = session.getOAuth2AccessToken();
        return account;
    }

    /** A file or folder's metadata. */
    public static class Entry {
        public String path = "";
        public boolean isDir = false;
        public String modified = "";
        public String rev = "";
        public long bytes = 0;
        public List<Entry> contents = null;

        Entry(File file, String path) {
            this.path = path;
            this.isDir = file.isDirectory();
            this.modified = RESTUtility.formatDate(new Date(file.lastModified()));
            // The rev is built from the local file's modified time and size in hex, unlike the
            // SDK, whose rev comes from the server.
            this.rev = Long.toHexString(file.lastModified()) + Long.toHexString(file.length());
            this.bytes = file.length();
        }

        public String fileName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    /** With list, a folder's entry holds its children; hash, file limit and rev are not used. */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
        File f = file(path);
        if (!f.exists())
            throw new DropboxException("Not found: " + path);
        Entry entry = new Entry(f, "/" + path);
        if (list && f.isDirectory()) {
            entry.contents = new ArrayList<Entry>();
            File[] files = f.listFiles();
            if (files != null) {
                for (File child : files)
                    entry.contents.add(new Entry(child, entry.path + (entry.path.endsWith("/") ? "" : "/") + child.getName()));
            }
        }
        return entry;
    }

    /** Writes the file, replacing what is there; no progress is reported. */
    public Entry putFileOverwrite(String path, InputStream in, long length, Object progressListener) throws DropboxException {
        File f = file(path);
        try (OutputStream out = new FileOutputStream(f)) {
            copy(in, out);
        } catch (IOException e) {
            throw new DropboxException(e.toString());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new Entry(f, path);
    }

    public Entry getFile(String path, String rev, OutputStream out, Object progressListener) throws DropboxException {
        // The rev argument is ignored here, so the current file is always read, where the SDK can
        // fetch an earlier revision.
        File f = file(path);
        try (InputStream in = new FileInputStream(f)) {
            copy(in, out);
        } catch (IOException e) {
            throw new DropboxException(e.toString());
        }
        return new Entry(f, path);
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int len = in.read(buf); len > 0; len = in.read(buf))
            out.write(buf, 0, len);
    }

    public void delete(String path) throws DropboxException {
        // File.delete removes only empty folders, so a non-empty folder is reported as not found,
        // unlike the SDK, which deletes a folder with its contents.
        if (!file(path).delete())
            throw new DropboxException("Not found: " + path);
    }
}
