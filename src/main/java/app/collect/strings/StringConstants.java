/*
 * Holds a flat pool of unrelated string literals as static fields that other code reads by name.
 * They include preference and bundle keys, log tags, message prefixes, separators, a version
 * pattern and interface descriptors. Each field is assigned once when the class loads, and nothing
 * inside this class reads them.
 */
package app.collect.strings;

public class StringConstants {

    public static String assetId = "asset_id";
    public static String androidAppInfoLabel = ", androidAppInfo=";
    public static String fencedFrameType = "FENCED_FRAME";
    public static String shortTag = "zzs";
    public static String onePlusDeviceModel = "OnePlus5T";
    public static String eventTypeKey = "eventType";
    public static String memoizeLabel = "Suppliers.memoize(";
    public static String multiDexTag = "MultiDex";
    public static String grantType = "grant_type";
    public static String pkgSignatureVerifierTag = "PkgSignatureVerifier";
    public static String adManagerLoadAdLabel = "AdManagerAdView.loadAd";
    public static String doubleDot = "..";
    /**
     * Ends with a space so that a value appended directly reads as a separate word, as do the
     * other message prefixes with a trailing space.
     */
    public static String dtsUhdClockRateMessage = "Unsupported clock rate index in DTS UHD header: ";
    public static String fragmentManagerTag = "FragmentManager";
    public static String connectionInProgressMessage = "Connection attempt already in progress";
    public static String underlyingErrorKey = "underlyingError";
    public static String adManagerInterface = "com.google.android.gms.ads.internal.client.IAdManager";
    public static String bundleSequentialIndexKey = "bundle_sequential_index";
    /**
     * A colon followed by a space, for joining a label to the value after it.
     */
    public static String separatorColon = ": ";
    public static String apiUnavailableCode = "API_UNAVAILABLE";
    /**
     * Matches dotted versions of two or three numeric parts. For "10.4.1", group 1 is "10", group
     * 2 is "4" and group 3 is ".1", including its dot. For "10.4", group 3 is null.
     */
    public static String versionPattern = "(\\d+)\\.(\\d+)(\\.\\d+)?";
    /**
     * A newline followed by two spaces, so text appended after it starts on an indented line.
     */
    public static String indentNewline = "\n  ";
    public static String resumedSuffix = "_resumed";
    public static String previousBundleEndKey = "previous_bundle_end_timestamp_millis";
    public static String gzipEncoding = "gzip";
    public static String instantiatedFragmentMessage = "Instantiated fragment ";
    public static String licenceRetryMissingMessage = "Licence retry count (GR) missing, grace period disabled";
    public static String gassServiceInterface = "com.google.android.gms.gass.internal.IGassService";
    /**
     * The escaped quotes keep the header name inside double quotes in the message text.
     */
    public static String invalidRetryAfterMessage = "Invalid value for HTTP header: \"Retry-After\"";
    public static String privateKeyHeader = "PRIVATE KEY";
    public static String unableToLogMessage = "Unable to log.";
    public static String notificationSound = "NotfSound";
    public static String reportPhishingErrorCmd = "CMD_REPORT_PHISHING_ERROR";
    public static String storingBundleMessage = "Storing bundle outside of the max uploading time span. appId, now, timestamp";
    public static String requiredRootNamespaceMessage = "Required field \"root_namespace_id\" missing.";
    public static String invalidInputLengthMessage = "Invalid input length ";
    public static String closeParen = ")";
    public static String commaSeparator = ", ";
    public static String failureClickEvent = "failure_click_attok";
    public static String httpProcessorName = "HTTP processor";
    public static String videoStopErrorMessage = "Unable to call stop on video controller.";
    public static String aquaPowerModel = "AquaPowerM";

}
