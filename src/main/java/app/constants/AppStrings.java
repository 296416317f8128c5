/*
 * Holds string values as public static fields of one class: log and error messages, keys, action
 * names, labels and separators that other code reads by field name. The fields are static but not
 * final, so all callers share one copy and any code can reassign a field at run time, after which
 * every reader sees the new text. Because they are not compile-time constants, callers read the
 * field's current value each time instead of having the text copied in when compiled.
 */
package app.constants;

/**
 * Shared string constants.
 */
public class AppStrings {
    public static String notRequired = "NOT_REQUIRED";
    public static String licenseTimestampMissingMessage = "License validity timestamp (VT) missing, caching for a minute";
    public static String nullLiteral = "null";
    /**
     * The text ends in a space, so a value joined straight after it stays set apart from the
     * colon.
     */
    public static String indexNegativeMessage = "Index < 0: ";
    public static String backoffDelayDurationKey = "backoff_delay_duration";
    public static String whatKey = "what";
    public static String httpContextLabel = "HTTP context";
    public static String paramsSuffix = " params";
    public static String lastBundledTimestampKey = "last_bundled_timestamp";
    public static String expectedSizeKey = "expectedSize";
    public static String payloadKey = "payload";
    public static String suggestionsAdapterName = "SuggestionsAdapter";
    public static String lifetimeUserEngagementEvent = "lifetime_user_engagement";
    public static String dropWorkRequestAction = "DROP_WORK_REQUEST";
    public static String measurementManagerErrorMessage = "Measurement manager api exception";
    public static String parameterValueKey = "parameterValue";
    public static String unexpectedServiceStatusMessage = "Unexpected service status";
    public static String bindOnRequestKeepAliveCacheKey = "gads:cache:bind_on_request_keep_alive";
    public static String alternativeBillingAction = "com.android.vending.billing.ALTERNATIVE_BILLING";
    public static String unexpectedSessionEventMessage = "Received unexpected event from the SessionLifecycleService: ";
    public static String spaceSeparator = " ";
    public static String embeddedKey = "embedded";
    /**
     * Holds the same two characters as commaSpaceSeparator, but the two are separate fields, so
     * reassigning one leaves the other as it was.
     */
    public static String commaSeparator = ", ";
    public static String notificationCallbackKey = "notificationCallback";
    public static String remoteModuleLoadFailedMessage = "Failed to load remote module: ";
    public static String hev1Codec = "hev1";
    public static String blockedAdDriveByDownloadAction = "BLOCKED_AD_DRIVE_BY_DOWNLOAD";
    public static String v5Version = "V5";
    public static String latencyMsKey = "lat_ms";
    public static String firebaseInstallationIdErrorMessage = "Error getting Firebase installation id .";
    public static String failsafeMode = "FAILSAFE";
    public static String l183 = "L183";
    public static String nameKey = "name";
    public static String authorizationHeader = "Authorization";
    public static String debuggerStateActive = "DEBUGGER_STATE_ACTIVE";
    /**
     * The text opens a parenthesis and ends in a space; closingParen holds the matching ")" for
     * code that wraps a value between the two.
     */
    public static String idLabelPrefix = " (ID: ";
    public static String redirectsEnabledSuffix = ", redirectsEnabled=";
    public static String closingParen = ")";
    /**
     * The text opens a brace and a single quote, and no field in this class holds the matching "'"
     * or "}".
     */
    public static String columnNamePrefix = "Column{name='";
    public static String meteredConstraintApi26Message = "Metered network constraint is not supported before API 26, only checking for connected state.";
    public static String getAccountsPermission = "android.permission.GET_ACCOUNTS";
    public static String openState = "OPEN";
    public static String appVersionIntKey = "app_version_int";
    /**
     * Holds the same text as commaSeparator, so either field yields ", " until one of them is
     * reassigned.
     */
    public static String commaSpaceSeparator = ", ";
    public static String channelCountKey = "channel-count";
}
