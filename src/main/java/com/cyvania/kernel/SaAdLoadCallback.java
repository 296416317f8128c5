/*
 * Callback interface whose single method is invoked when an ad load completes.
 */
package com.cyvania.kernel;

public interface SaAdLoadCallback {
    void onAdLoad();
}
