// Stand-in for the Dropbox SDK, which no registry here serves: a small working replacement whose
// Dropbox is a local folder, <adler.sync.dir>/dropbox/<account> (system properties adler.sync.dir,
// default <tmp>/adler-sync, and adler.sync.account, default adler@localhost).
package com.dropbox.client2.android;

import android.content.Context;

/**
 * A session linked by an access token, which names the account. Linking signs in as the
 * configured account (adler.sync.account); an empty one cannot link.
 */
public class AndroidAuthSession {
    private String accessToken;
    private boolean authenticated = false;

    public AndroidAuthSession(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isLinked() {
        return accessToken != null && accessToken.length() > 0;
    }

    /** There is no browser sign-in here: the configured account signs in at once. */
    public void startOAuth2Authentication(Context context) {
        authenticated = System.getProperty("adler.sync.account", "adler@localhost").length() > 0;
    }

    public boolean authenticationSuccessful() {
        return authenticated;
    }

    public void finishAuthentication() {
        if (!authenticated)
            throw new IllegalStateException("Not authenticated.");
        accessToken = System.getProperty("adler.sync.account", "adler@localhost");
    }

    public String getOAuth2AccessToken() {
        return accessToken;
    }
}
