// Stand-in for the Google Drive API (Play services), which no registry here serves: a small
// working replacement whose Drive app folder is a local folder, <adler.sync.dir>/drive/<account>
// (system properties; see GoogleApiClient). Status, Scope and ConnectionResult are the served
// play-services-basement classes.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/** A call's result; the local folder answers at once. */
public final class PendingResult<R extends Result> {
    final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }
}
