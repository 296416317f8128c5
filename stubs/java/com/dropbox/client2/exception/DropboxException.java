// Stand-in for the Dropbox SDK, which no registry here serves: a small working replacement whose
// Dropbox is a local folder, <adler.sync.dir>/dropbox/<account> (system properties adler.sync.dir,
// default <tmp>/adler-sync, and adler.sync.account, default adler@localhost).
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
    public DropboxException(String message) {
        super(message);
    }
}
