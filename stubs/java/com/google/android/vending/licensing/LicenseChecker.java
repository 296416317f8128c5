// Stand-in for the Play licensing library, which no registry here serves: a plain stand-in with no licensing service to ask, so every check is refused with Policy.RETRY.
package com.google.android.vending.licensing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private final Context context;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.context = context;
    }

    /** No licensing service answers here: the callback is always refused, with RETRY, on the main thread. */
    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.dontAllow(Policy.RETRY));
    }

    /** Opens the app's store page, where a licence can be had. */
    public void followLastLicensingUrl(Context caller) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        if (!(caller instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        caller.startActivity(intent);
    }

    public void onDestroy() {
    }
}
