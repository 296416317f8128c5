// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain stand-in; no ads are served, every load fails with no fill.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
