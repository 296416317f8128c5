// Stand-in for the Google Drive API (Play services), which no registry here serves: a small
// working replacement whose Drive app folder is a local folder, <adler.sync.dir>/drive/<account>
// (system properties; see GoogleApiClient). Status, Scope and ConnectionResult are the served
// play-services-basement classes.
package com.google.android.gms.drive;

import java.util.Date;

public class MetadataChangeSet {
    String title = null;
    String mimeType = null;
    Date lastViewedByMe = null;

    public static class Builder {
        private final MetadataChangeSet changes = new MetadataChangeSet();

        public Builder setTitle(String title) {
            changes.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            changes.mimeType = mimeType;
            return this;
        }

        /** The stand-in keeps it as the file's modification time. */
        public Builder setLastViewedByMeDate(Date date) {
            changes.lastViewedByMe = date;
            return this;
        }

        public MetadataChangeSet build() {
            return changes;
        }
    }
}
