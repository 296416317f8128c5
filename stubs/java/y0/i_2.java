// Stand-in for the Play Billing library (in the shortened names its callers use), which no registry
// here serves: a plain stand-in store that answers unpaid. Tests alone may set `paid`.
package y0;

/** The purchases query parameters. */
public class i_2 {
    public final String productType;

    i_2(String productType) {
        this.productType = productType;
    }

    /** A new builder. */
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String productType = "";

        /** Sets the product type. */
        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        /** Builds. */
        public i_2 a() {
            return new i_2(productType);
        }
    }
}
