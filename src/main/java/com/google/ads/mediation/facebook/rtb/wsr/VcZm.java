package com.google.ads.mediation.facebook.rtb.wsr;

/**
 * This class holds only strings.
 */
public class VcZm {

    public static String KbBDgvpUiIQ = "LastRemoveAdsDialogShowMillis";
}
