// Stand-in for the Dropbox SDK, which no registry here serves: a small working replacement whose
// "Dropbox" is a local folder, the app's root there.
package com.dropbox.client2;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DropboxAPI<SESS_T> {

    /** A file or folder's metadata. */
    public static class Entry {
        public String path = "";
        public boolean isDir = false;
        public String modified = "";
        public String rev = "";
        public long bytes = 0;
        public List<Entry> contents = null;

        Entry() {
        }

        Entry(File file, String path) {
            this.path = path;
            this.isDir = file.isDirectory();
            this.modified = RESTUtility.formatDate(new Date(file.lastModified()));
            this.rev = Long.toHexString(file.lastModified()) + Long.toHexString(file.length());
            this.bytes = file.length();
        }

        public String fileName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }
}
