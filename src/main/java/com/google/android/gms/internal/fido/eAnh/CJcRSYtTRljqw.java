/*
 * Stores public, non-final static String fields set to literals, among them log messages,
 * configuration keys, format patterns, a cipher transformation name and an HTTP method name. There
 * are no methods, and any code may read or reassign a field directly, so a value can differ from
 * its initializer at run time.
 */
package com.google.android.gms.internal.fido.eAnh;

public class CJcRSYtTRljqw {
    /**
     * The trailing space lets a value be appended straight after the colon.
     */
    public static String dNXdxbPSjbPwbN = "Parsing gmsg query params on BG thread: ";
    public static String AjcAkBQJAY = "invalid";
    public static String AZcOHpCUuTxFwfT = "Click data is null. No click is reported.";
    public static String DGldeOnVbYJOtpV = "StartupTime{epochMillis=";
    public static String vupmDOksgDqIM = "Status code";
    public static String waLWyKwLVdUG = "Unused method";
    public static String JPv = "[attachedScrap]";
    /**
     * A java.util.Formatter pattern: String.format with the argument -3 yields "Not true that -3
     * is non-negative."
     */
    public static String ChzT = "Not true that %s is non-negative.";
    public static String DcGjvXjbQFqq = "loadNewJavascriptEngine: Promise created";
    public static String EzWm = "<this>";
    /**
     * Passed to javax.crypto.Cipher, this name selects AES in ECB mode with no padding, so each
     * input must be a whole multiple of 16 bytes; a 20-byte input is rejected.
     */
    public static String gTcoFwGlQMA = "AES/ECB/NoPadding";
    public static String RIxnBc = "com.google.protobuf.GeneratedMessage";
    public static String dXCybNtSfQA = "ENABLED";
    public static String rnZqVcpoygbh = "TraceOptions{sampled=";
    public static String ARyJpuedmsMot = " for ";
    public static String bLPyKPKpJaEK = "measurement.upload.max_item_scoped_custom_parameters";
    public static String WEIIGa = "LATMTD";
    /**
     * Formatting the int 10 with this pattern gives ".0A", which is a dot followed by two
     * uppercase hex digits, zero-padded.
     */
    public static String eKpzzeOxqHTP = ".%02X";
    public static String ZPyOPzNrwKy = "Metadata-Flavor";
    public static String XHuwOLcQ = "Binding to licensing service.";
    public static String CmFcF = "inputFuture=[";
    public static String iWm = "#007 Could not call remote method.";
    public static String GHDyLsSSv = "#";
    public static String abVw = "appExitInfo";
    public static String NJtjsJKX = "filter";
    public static String sCUX = "PRIVATE KEY";
    public static String MaPulkDNy = "gads:csi:interstitial_failed_to_show:enabled";
    public static String JYBmfTaBQIETKm = "No subtype found that matches tag: \"";
    public static String Feq = "Expected low surrogate but got char '";
    public static String NoQyWTfZnTyLA = "RolloutVariant{rolloutId=";
    public static String nCpwDEJy = "8.3 and 8.4 SDKs require non-null email";
    public static String dMvSwmamzK = "eventName";
    public static String QUxxrMA = "validityTimestamp";
    public static String GXQbal = "Cannot build without parameters and/or key material";
    public static String mwIlXAIAMeXee = "runtime_total";
    public static String wyOBOMwRvss = "u";
    public static String QyTQ = "Electro";
    public static String HrUoNsSgNCLypLu = "=";
    public static String PJPHTnROAqaJZ = "Position ";
    public static String ACSHsTLYRia = "zzaz";
    public static String azTXZjo = "zzm";
    public static String gfojUyHnBKo = "http://www.google.com";
    public static String FoINfRONeldD = "client_sig_latency_key";
    public static String NPehucii = "DELETE";
    public static String WydWPDUNJdZnsT = "pcopt";
    public static String bJu = "deferred_analytics_collection";
    public static String bNoHzVUjgW = "context cannot be null";
    public static String jGWqFlwKhfYoTX = "GestureImageView";
    public static String jQGJJpqbQULshsu = "provider";
    public static String xBhTni = "write";
}
