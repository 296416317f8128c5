// Stand-in for the Google Drive API (Play services), which no registry here serves: a small
// working replacement whose Drive app folder is a local folder, <adler.sync.dir>/drive/<account>
// (system properties; see GoogleApiClient). Status, Scope and ConnectionResult are the served
// play-services-basement classes.
package com.google.android.gms.drive.query;

/** A query with no filter: all the children. */
public class Query {
    public static class Builder {
        public Query build() {
            return new Query();
        }
    }
}
