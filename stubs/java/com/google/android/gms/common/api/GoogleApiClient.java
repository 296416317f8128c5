// Stand-in for the Google Drive API (Play services), which no registry here serves: a small
// working replacement whose Drive app folder is a local folder, <adler.sync.dir>/drive/<account>
// (system properties; see GoogleApiClient). Status, Scope and ConnectionResult are the served
// play-services-basement classes.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Connects as the device's signed-in account: the system property adler.sync.account (default
 * adler@localhost); an empty one means nobody is signed in, and connecting fails.
 */
public class GoogleApiClient {
    private boolean connected = false;
    private File appFolder = null;

    GoogleApiClient() {
    }

    public static String accountName() {
        return System.getProperty("adler.sync.account", "adler@localhost");
    }

    /** The folder that plays the service: adler.sync.dir, default <tmp>/adler-sync. */
    public static File serviceFolder(String service) {
        File root = new File(System.getProperty("adler.sync.dir", new File(System.getProperty("java.io.tmpdir"), "adler-sync").getPath()));
        return new File(root, service);
    }

    public ConnectionResult blockingConnect(long time, TimeUnit unit) {
        String account = accountName();
        if (account.isEmpty())
            return new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
        appFolder = new File(serviceFolder("drive"), account);
        appFolder.mkdirs();
        connected = appFolder.isDirectory();
        return new ConnectionResult(connected ? ConnectionResult.SUCCESS : ConnectionResult.NETWORK_ERROR);
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }

    /** The app folder while connected. */
    public File getAppFolder() {
        if (!connected)
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        return appFolder;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder useDefaultAccount() {
            return this;
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
