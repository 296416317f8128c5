// Stand-in for the Play Billing library (in the shortened names its callers use), which no registry
// here serves: a plain stand-in store that answers unpaid. Tests alone may set `paid`.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static final int PURCHASED = 1;

    private final String productId;
    private final String token;
    boolean acknowledged = false;

    Purchase(String productId, String token) {
        this.productId = productId;
        this.token = token;
    }

    /** The products bought. */
    public List<String> c() {
        return Collections.singletonList(productId);
    }

    /** The purchase state. */
    public int d() {
        return PURCHASED;
    }

    /** The purchase token. */
    public String e() {
        return token;
    }

    /** Whether it is acknowledged. */
    public boolean g() {
        return acknowledged;
    }
}
