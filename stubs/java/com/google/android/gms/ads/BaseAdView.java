// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain stand-in; banners never fill; an interstitial is a blank full-screen page that Back closes.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    private String adUnitId = "";
    private AdListener adListener = null;
    private AdSize adSize = null;
    private AdRequest lastRequest = null;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /** Takes the request; no ad is served, so the listener hears of no fill. */
    public void loadAd(AdRequest request) {
        lastRequest = request;
        final AdListener listener = adListener;
        if (listener != null)
            post(() -> listener.onAdFailedToLoad(LoadAdError.noFill()));
    }

    public AdRequest getLastRequest() {
        return lastRequest;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
    }
}
