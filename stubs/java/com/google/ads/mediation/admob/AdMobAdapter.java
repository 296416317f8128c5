// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain stand-in; banners never fill; an interstitial is a blank full-screen page that Back closes.
package com.google.ads.mediation.admob;

/** Names the network whose extras a request carries. */
public final class AdMobAdapter {
}
