// Stand-in for the Play Billing library (in the shortened names its callers use), which no registry
// here serves: a plain stand-in store that answers unpaid. Tests alone may set `paid`.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    /** False: every purchase is left unpaid. Only tests set it. */
    public static boolean paid = false;

    private static final List<Purchase> owned = new ArrayList<>();

    private final y0.h_2 purchasesListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    BillingClient(y0.h_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** A new builder. */
    public static Builder e(Context context) {
        return new Builder();
    }

    public static class Builder {
        private y0.h_2 listener = null;

        /** Enables pending purchases. */
        public Builder b() {
            return this;
        }

        /** Sets the purchases listener. */
        public Builder c(y0.h_2 listener) {
            this.listener = listener;
            return this;
        }

        /** Builds. */
        public BillingClient a() {
            return new BillingClient(listener);
        }
    }

    /** Starts the connection. */
    public void h(final y0.d_2 listener) {
        ready = true;
        handler.post(() -> listener.a(new BillingResult(BillingResult.OK)));
    }

    /** Whether it is connected. */
    public boolean c() {
        return ready;
    }

    /** Ends the connection. */
    public void b() {
        ready = false;
    }

    /** Queries product details: each asked product is offered, with no price known here. */
    public void f(QueryProductDetailsParams params, final y0.f_2 listener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products)
            details.add(new ProductDetails(product.productId, ""));
        handler.post(() -> listener.a(new BillingResult(BillingResult.OK), details));
    }

    /** Launches the purchase: unpaid, it is cancelled; paid (tests), the products are owned. */
    public BillingResult d(Activity activity, BillingFlowParams params) {
        if (!paid) {
            handler.post(() -> purchasesListener.f(new BillingResult(BillingResult.USER_CANCELED), null));
            return new BillingResult(BillingResult.USER_CANCELED);
        }
        final List<Purchase> bought = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams product : params.products) {
            Purchase purchase = new Purchase(product.details.productId, "token-" + (owned.size() + 1));
            owned.add(purchase);
            bought.add(purchase);
        }
        handler.post(() -> purchasesListener.f(new BillingResult(BillingResult.OK), bought));
        return new BillingResult(BillingResult.OK);
    }

    /** Queries the owned purchases. */
    public void g(y0.i_2 params, final y0.g_2 listener) {
        final List<Purchase> purchases = paid ? new ArrayList<>(owned) : Collections.<Purchase>emptyList();
        handler.post(() -> listener.a(new BillingResult(BillingResult.OK), purchases));
    }

    /** Acknowledges a purchase. */
    public void a(y0.a_2 params, final y0.b_2 listener) {
        for (Purchase purchase : owned) {
            if (purchase.e().equals(params.token))
                purchase.acknowledged = true;
        }
        handler.post(() -> listener.a(new BillingResult(BillingResult.OK)));
    }
}
