/*
 * Load callback that loadInterstitial hands to the ads SDK: a loaded ad is stored in
 * app.interstitialAd with an InterstitialCallback attached, and a failed load sets the field to
 * null, so a later call may retry.
 */
package app.licensing;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoader extends InterstitialAdLoadCallback {
    final BaseApplication app;

    InterstitialLoader(BaseApplication app, BaseApplication.InterstitialListener listener) {
        this.app = app;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        app.interstitialAd = ad;
        ad.setFullScreenContentCallback(new InterstitialCallback(this));
    }
    
    @Override public void onAdFailedToLoad(LoadAdError error) { app.interstitialAd = null; }
}
