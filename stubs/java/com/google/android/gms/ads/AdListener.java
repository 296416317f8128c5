// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain stand-in; banners never fill; an interstitial is a blank full-screen page that Back closes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
