/*
 * Content callback that InterstitialLoader attaches to every loaded interstitial: showing clears
 * BaseApplication.interstitialAd so a new load can start, and dismissal records
 * lastInterstitialDismissMillis.
 */
package app.licensing;

import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialCallback extends FullScreenContentCallback {
    final InterstitialLoader loader;

    InterstitialCallback(InterstitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // Read by the next resumed activity to offer the purchase reminder
        loader.app.lastInterstitialDismissMillis = System.currentTimeMillis();
    }
    
    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        loader.app.interstitialAd = null;
    }
}
