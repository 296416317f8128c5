// Stand-in for the Play Billing library (in the shortened names its callers use), which no registry
// here serves: a plain stand-in store that answers unpaid. Tests alone may set `paid`.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class BillingFlowParams {
    final List<ProductDetailsParams> products;

    BillingFlowParams(List<ProductDetailsParams> products) {
        this.products = products;
    }

    /** A new builder. */
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<ProductDetailsParams> products = new ArrayList<>();

        /** Sets the products to buy. */
        public Builder b(List<ProductDetailsParams> products) {
            this.products = products;
            return this;
        }

        /** Builds. */
        public BillingFlowParams a() {
            return new BillingFlowParams(products);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails details;

        ProductDetailsParams(ProductDetails details) {
            this.details = details;
        }

        /** A new builder. */
        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails details = null;

            /** Sets the product details. */
            public Builder b(ProductDetails details) {
                this.details = details;
                return this;
            }

            /** Builds. */
            public ProductDetailsParams a() {
                return new ProductDetailsParams(details);
            }
        }
    }
}
