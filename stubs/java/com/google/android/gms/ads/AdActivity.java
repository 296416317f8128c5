// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain stand-in; banners never fill; an interstitial is a blank full-screen page that Back closes.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** The blank full-screen page of a shown interstitial; Back closes it. */
public class AdActivity extends Activity {
    /** The callback of the interstitial being shown. */
    public static FullScreenContentCallback showing = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        if (showing != null)
            showing.onAdShowedFullScreenContent();
    }

    @Override
    public void onBackPressed() {
        FullScreenContentCallback callback = showing;
        showing = null;
        if (callback != null)
            callback.onAdDismissedFullScreenContent();
        super.onBackPressed();
    }
}
