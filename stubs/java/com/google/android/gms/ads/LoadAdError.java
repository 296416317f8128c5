// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain stand-in; banners never fill; an interstitial is a blank full-screen page that Back closes.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad to show.");
    }
}
