// Stand-in for the Play Billing library (in the shortened names its callers use), which no registry
// here serves: a plain stand-in store that answers unpaid. Tests alone may set `paid`.
package com.android.billingclient.api;

public class BillingResult {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_ALREADY_OWNED = 7;

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The response code. */
    public int b() {
        return responseCode;
    }
}
