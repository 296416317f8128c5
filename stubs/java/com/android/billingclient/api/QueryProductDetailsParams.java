// Stand-in for the Play Billing library (in the shortened names its callers use), which no registry
// here serves: a plain stand-in store that answers unpaid. Tests alone may set `paid`.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class QueryProductDetailsParams {
    final List<Product> products;

    QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    /** A new builder. */
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<Product> products = new ArrayList<>();

        /** Sets the product list. */
        public Builder b(List<Product> products) {
            this.products = products;
            return this;
        }

        /** Builds. */
        public QueryProductDetailsParams a() {
            return new QueryProductDetailsParams(products);
        }
    }

    public static class Product {
        final String productId;
        final String productType;

        Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        /** A new builder. */
        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String productId = "";
            private String productType = "";

            /** Sets the product id. */
            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            /** Sets the product type. */
            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            /** Builds. */
            public Product a() {
                return new Product(productId, productType);
            }
        }
    }
}
