// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain stand-in; no ads are served, every load fails with no fill.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
