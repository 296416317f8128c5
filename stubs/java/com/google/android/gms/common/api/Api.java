// Stand-in for the Google Drive API (Play services), which no registry here serves: a small
// working replacement whose Drive app folder is a local folder, <adler.sync.dir>/drive/<account>
// (system properties; see GoogleApiClient). Status, Scope and ConnectionResult are the served
// play-services-basement classes.
package com.google.android.gms.common.api;

/** Names an API a client connects to. */
public final class Api<O> {
    final String name;

    public Api(String name) {
        this.name = name;
    }
}
