// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain stand-in; no ads are served, every load fails with no fill.
package com.google.ads.mediation.admob;

/** Names the network whose extras a request carries. */
public final class AdMobAdapter {
}
