/*
 * Holds shared string literals as public static fields: preference and flag keys, state names,
 * error-message fragments, a regex, a format string and an SQL selection. Values are plain
 * literals with no lookup or computation.
 */
package app.constants2;

/**
 * The fields are static but not final, so a reassignment anywhere is seen by every later reader in
 * the process.
 */
public class AppConstants {
    public static String copdClickRemoveAds = "copd_click_remove_ads";
    public static String one = "1";
    public static String unexpectedTokenPrefix = "Unexpected token ";
    public static String noUrlOrHtmlMessage = "No URL or HTML to display in ad overlay.";
    public static String threwMessage = " threw ";
    public static String webViewTimedOutMessage = "Web view timed out.";
    public static String invalidAdSizeMessage = "Invalid request: Invalid ad size.";
    public static String sessionLifecycleServiceName = "SessionLifecycleService";
    public static String idleState = "IDLE";
    public static String touchReporting = "touch_reporting";
    public static String slash = "/";
    /**
     * Ends with a newline and "Exception: " so the exception text concatenated after it starts on
     * its own line.
     */
    public static String jsonDecodeErrorMessage = "Got a JSON exception trying to decode ProductDetails. \n Exception: ";
    public static String headerParameterArrayMessage = "Header parameter array";
    public static String folderName = "folder";
    public static String alternativeBillingUserChoiceData = "ALTERNATIVE_BILLING_USER_CHOICE_DATA";
    public static String gesturesAsigEnabledKey = "gads:gestures:asig:enabled";
    public static String requiredFileIdMessage = "Required parameter fileId must be specified.";
    public static String peekRemoveMessage = "Can't remove after you've peeked at next";
    public static String notStartedState = "NOT_STARTED";
    public static String defaultProcess = "defaultProcess";
    public static String asnpdiKey = "asnpdi";
    public static String cannotBeInstantiatedSuffix = " cannot be instantiated.";
    /**
     * SQL selection with two positional placeholders; bind arguments must be given in order, app
     * id first, then fingerprint.
     */
    public static String appIdFingerprintWhere = "app_id = ? and metadata_fingerprint = ?";
    public static String callbacksAfterThenMessage = "Cannot set callbacks if then() has been called.";
    public static String purposeConsents = "PurposeConsents";
    public static String staleCheckParam = "http.connection.stalecheck";
    public static String onResumeEvent = "onResume";
    public static String fragmentTagChangeMessage = "Can't change tag of fragment ";
    public static String isTestDeviceName = "isTestDevice";
    public static String jsonNanMessage = "JSON forbids NaN and infinities: ";
    public static String entriesSuffix = " entries";
    public static String objectFieldOffsetName = "objectFieldOffset";
    public static String screenOnAction = "android.intent.action.SCREEN_ON";
    public static String readMode = "r";
    /**
     * Matches one or more hyphens, underscores, digits, ASCII letters or colons, so
     * "gads:gestures:asig:enabled" matches while an empty string or one with a space does not.
     */
    public static String tokenPattern = "[-_0-9a-zA-Z:]+";
    public static String userMessagingPlatform = "UserMessagingPlatform";
    public static String overflowPrefix = "overflow: ";
    public static String emptyString = "";
    /**
     * Starts with a colon and space so it reads correctly when appended directly after a token or
     * position.
     */
    public static String expectingClosingQuoteMessage = ": was expecting closing quote for a string value";
    public static String renderTestAdLabel = "render_test_ad_label";
    public static String noSrc = "no_src";
    public static String unorderedState = "UNORDERED";
    public static String intentFlagsErrorMessage = "Could not parse intent flags.";
    public static String apiNotConfiguredMessage = "GoogleApiClient is not configured to use the API required for this call.";
    public static String containerSizes = "container_sizes";
    public static String quote = "'";
    /**
     * Needs three integer arguments in order: buffer length, offset, length; fewer arguments make
     * String.format throw.
     */
    public static String arrayRangeInvalidMessage = "Array range is invalid. Buffer.length=%d, offset=%d, length=%d";
    public static String closingQuoteParen = "')";
}
