// Stand-in for the Google Drive API (Play services), which no registry here serves: a small
// working replacement whose Drive app folder is a local folder, <adler.sync.dir>/drive/<account>
// (system properties; see GoogleApiClient). Status, Scope and ConnectionResult are the served
// play-services-basement classes.
package com.google.android.gms.drive;

import java.util.List;

public class MetadataBuffer {
    final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Metadata get(int i) {
        return items.get(i);
    }

    public void release() {
    }
}
