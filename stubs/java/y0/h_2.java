// Stand-in for the Play Billing library (in the shortened names its callers use), which no registry
// here serves: a plain stand-in store that answers unpaid. Tests alone may set `paid`.
package y0;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/** Hears purchase updates. */
public interface h_2 {
    void f(BillingResult result, List purchases);
}
