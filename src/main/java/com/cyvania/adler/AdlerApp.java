package com.cyvania.adler;

import app.licensing.BaseApplication;

public class AdlerApp extends BaseApplication {

    public AdlerSettings setts = null;

    @Override
    public void onCreate() {
        setts = new AdlerSettings(this);
        super.onCreate();
    }

    /**
     * The remove-ads product and the store page that the frame's billing and rating use.
     */
    @Override
    public void initAds() {
        productId = getString(R.string.remove_ads_product_id);
        storeUrl = "market://details?id=" + getPackageName();
    }

    /**
     * Ads stay on until the remove-ads purchase sets MonetizerAdsMode.
     */
    @Override
    public boolean isAdsEnabled() {
        return setts.monetizerAdsMode == 0;
    }

    @Override
    public AdlerSettings getSettings() {
        return setts;
    }
}
