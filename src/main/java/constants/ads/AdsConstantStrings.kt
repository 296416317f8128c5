/*
 * Groups string constants in one singleton as mutable @JvmField fields, which Java sees as public
 * static fields that it reads and writes with no accessor, so a reassignment is visible to every
 * later reader. Several entries are fragments meant for concatenation, one is a regular
 * expression, and two hold SQL with positional ? parameters.
 */
package constants.ads

object AdsConstantStrings {

    @JvmField var addNativeAdListenerError = "Failed to add google native ad listener"

    @JvmField var conditionalPropertiesKey = "conditional_properties"

    @JvmField var createNativeAdViewDelegateName = "ClientApiBroker.createNativeAdViewDelegate"

    @JvmField var remoteCallErrorMessage = "#007 Could not call remote method."

    @JvmField var nullString = "null"

    @JvmField var referrerApiName = "referrer API"

    @JvmField var omidAdmobImplFlag = "gads:omid_use_admob_impl_dependency:enabled"

    @JvmField var adapterShownKey = "adapter_shown"

    @JvmField var int32Type = "INT32"

    @JvmField var runInForegroundKey = "run_in_foreground"

    @JvmField var firebaseSessionsRepoName = "FirebaseSessionsRepo"

    @JvmField var urlKey = "url"

    @JvmField var resumeBeforeInvokeMessage = "call to 'resume' before 'invoke' with coroutine"

    @JvmField var tailoredWarningAccountInfoKey = "TAILORED_WARNING_CT_ACCOUNT_INFO"

    @JvmField var gmsClientSupervisorName = "GmsClientSupervisor"

    /**
     * Ends with 0x, so text appended directly after it reads as a hex-prefixed id.
     */
    @JvmField var fragmentInflatedMessage = " has been inflated via the <fragment> tag: id=0x"

    @JvmField var adapterAdClickedMessage = "Custom event adapter called onAdClicked."

    @JvmField var reflectionFieldName = "zzi"

    @JvmField var bytesSuffix = " bytes"

    @JvmField var serializingPrefix = "Serializing "

    @JvmField var longOpWakeLockTag = "Adler:LongOpServiceWakeLock"

    @JvmField var storageUpgradeFailedMessage = "Storage version upgrade failed. Previous, current version"

    /**
     * SQL condition with one positional ? parameter, so any call that uses it must supply exactly
     * one bind argument.
     */
    @JvmField var timestampWhereClause = "timestamp = ?"

    @JvmField var kmsEnvelopeVersionMessage = "KmsEnvelopeAeadKeys are only accepted with version 0, got "

    @JvmField var hmacSha256TagName = "HMAC_SHA256_128BITTAG"

    @JvmField var interstitialNotLoadedMessage = "Interstitial can not be shown before loaded."

    @JvmField var exoPlayerVersionFlag = "gads:video_exo_player:version"

    @JvmField var sizeExceededStatus = "sizeExceeded"

    /**
     * Holds the same text as remoteCallErrorMessage but is a separate field, so reassigning one
     * leaves the other unchanged.
     */
    @JvmField var remoteCallErrorMessageAlt = "#007 Could not call remote method."

    @JvmField var slashSeparator = "/"

    @JvmField var urlCacheMaxSizeFlag = "gads:url_cache:max_size"

    @JvmField var instanceFieldName = "INSTANCE"

    @JvmField var audioAc4MimeType = "audio/ac4"

    @JvmField var failingUrlSuffix = ", Failing URL: "

    /**
     * The doubled backslashes become single ones in the pattern, and the escaped dollar becomes
     * the end anchor instead of a Kotlin template. Group 1 takes the non-space run before -->,
     * group 2 the run after it, and the optional group 3 the remainder. For the input "a --> b c"
     * the groups are "a", "b" and " c".
     */
    @JvmField var arrowRoutePattern = "^(\\S+)\\s+-->\\s+(\\S+)(.*)?\$"

    @JvmField var reflectionMemberName = "zzO"

    @JvmField var preloadUrlFailedMessage = "Failed to preload url "

    @JvmField var precacheAlreadyRunningMessage = "Precache task is already running."

    @JvmField var appExceptionMarkerErrorMessage = "Could not create app exception marker file."

    @JvmField var utmCampaignKey = "utm_campaign"

    @JvmField var protocolReflectionTypeErrorMessage = "Wrong object type used with protocol message reflection."

    @JvmField var protoName = "proto"

    @JvmField var subtitleUtf8MimeType = "S_TEXT/UTF8"

    @JvmField var fxSuffix = "_fx"

    /**
     * The Kotlin text holds two characters: a backslash, then a single quote.
     */
    @JvmField var escapedQuoteLiteral = "\\'"

    @JvmField var attokName = "attok"

    @JvmField var loadUserPropertyErrorMessage = "Failed to load user property from local database"

    @JvmField var pauseResumeBannerWebviewFlag = "gads:pause_resume_banner_webview_on_visibility_change"

    @JvmField var activityKey = "activity"

    @JvmField var importanceKey = "importance"

    @JvmField var emptyStringValue = ""

    @JvmField var videoBoundsMessage = "Set video bounds to x:"

    @JvmField var unableToParseHashTypeMessage = "Unable to parse HashType: "

    @JvmField var serviceConnectionNullMessage = "ServiceConnection must not be null"

    @JvmField var audienceBundleTimestampFlag = "measurement.audience.use_bundle_timestamp_for_event_count_filters"

    @JvmField var emptyValue = ""

    @JvmField var traceLevelName = "TRACE"

    @JvmField var videoSizeSeparator = ", videoSize="

    @JvmField var resumedState = "RESUMED"

    /**
     * Its one ? parameter binds work_spec_id. The subquery collects that spec's prerequisite ids
     * from dependency, and the outer query returns the output column of each matching workspec
     * row, or no rows when the spec has no prerequisites.
     */
    @JvmField var outputByPrerequisiteQuery = "SELECT output FROM workspec WHERE id IN (SELECT prerequisite_id FROM dependency WHERE work_spec_id=?)"

    @JvmField var snoSuffix = "_sno"

    @JvmField var closeBraceNewline = "}\n"

    @JvmField var visibleSeparator = "; visible: "
}
