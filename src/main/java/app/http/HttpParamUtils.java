/*
 * Reads HTTP client settings from a ParamStore, each method rejecting a null store before looking
 * up its key. Authentication and redirect handling default to true when unset.
 */
package app.http;

import params.ConnectionSettings;
import params.ParamStore;
import util.Arguments;

public abstract class HttpParamUtils {
    public static long getConnectionManagerTimeout(ParamStore params) {
        Arguments.checkNotNull(params, "HTTP parameters");
        // The cast throws ClassCastException if the stored value is another type, such as an
        // Integer.
        Long timeout = (Long) params.getParameter("http.conn-manager.timeout");
        // Falls back to the connection timeout when no manager timeout is set
        return timeout != null ? timeout.longValue() : ConnectionSettings.getConnectionTimeout(params);
    }

    public static boolean isAuthenticating(ParamStore params) {
        Arguments.checkNotNull(params, "HTTP parameters");
        return params.getBooleanParameter("http.protocol.handle-authentication", true);
    }

    public static boolean isRedirecting(ParamStore params) {
        Arguments.checkNotNull(params, "HTTP parameters");
        return params.getBooleanParameter("http.protocol.handle-redirects", true);
    }
}
