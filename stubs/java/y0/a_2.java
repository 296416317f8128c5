// Stand-in for the Play Billing library (in the shortened names its callers use), which no registry
// here serves: a plain stand-in store that answers unpaid. Tests alone may set `paid`.
package y0;

/** The acknowledge parameters. */
public class a_2 {
    public final String token;

    a_2(String token) {
        this.token = token;
    }

    /** A new builder. */
    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String token = "";

        /** Sets the purchase token. */
        public Builder b(String token) {
            this.token = token;
            return this;
        }

        /** Builds. */
        public a_2 a() {
            return new a_2(token);
        }
    }
}
