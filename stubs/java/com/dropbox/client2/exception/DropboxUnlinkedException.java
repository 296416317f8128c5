// Stand-in for the Dropbox SDK, which no registry here serves: a small working replacement whose
// Dropbox is a local folder, <adler.sync.dir>/dropbox/<account> (system properties adler.sync.dir,
// default <tmp>/adler-sync, and adler.sync.account, default adler@localhost).
package com.dropbox.client2.exception;

/** The session has no account: it was never linked, or the link was undone. */
public class DropboxUnlinkedException extends DropboxException {
    public DropboxUnlinkedException() {
        super("The session is not linked to an account.");
    }
}
