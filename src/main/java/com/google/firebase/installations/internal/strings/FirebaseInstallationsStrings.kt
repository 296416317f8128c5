/*
 * Holds string constants in one singleton, each exposed to Java as a public static field through
 * @JvmField, so Java callers read and write the field directly with no getter. Because every field
 * is a var, any code can reassign one, and all later readers then see the new text for the rest of
 * the process. Fields that end in a separator, a colon or a space are shaped so that a value
 * appended right after them reads as one message.
 */
package com.google.firebase.installations.internal.strings

object FirebaseInstallationsStrings {

    @JvmField var dynamiteModuleName = "DynamiteModule"

    /**
     * Starts with a comma and a space and ends with an equals sign, so it fits between earlier
     * fields and an appended value in a key=value style listing.
     */
    @JvmField var authTokenFieldLabel = ", firebaseAuthenticationToken="

    @JvmField var keyHandleKey = "keyHandle"

    @JvmField var appProcessDetailsKey = "appProcessDetails"

    @JvmField var deleteDatabaseFileMessage = "deleting the database file: "

    @JvmField var unableToOpenContentMessage = "Unable to open content: "

    @JvmField var appSettingsFetchFailedMessage = "App settings could not be fetched successfully."

    @JvmField var campaignDetailsKey = "campaign_details"

    @JvmField var objectWrapperFieldNotPrivateMessage = "IObjectWrapper declared field not private!"

    @JvmField var app2Key = "app2"

    @JvmField var queryProductDetailsNullResponseMessage = "queryProductDetailsAsync got null response list"

    @JvmField var maxConditionalPropertiesExceededMessage = "Read more than the max allowed conditional properties, ignoring extra"

    @JvmField var csiLatencyReportingFlag = "gads:csi:enable_csi_latency_reporting_v3"

    @JvmField var appIdKey = "app_id"

    @JvmField var sourcePlatformKey = "source_platform"

    @JvmField var italicTag = "italic"

    @JvmField var videoCompleteUrlsKey = "video_complete_urls"

    @JvmField var viewParentCompatName = "ViewParentCompat"

    @JvmField var iabTcfVendorConsentsKey = "IABTCF_VendorConsents"

    @JvmField var serverDefinedCldTtlFlag = "gads:use_server_defined_cld_ttl:enabled"

    @JvmField var directExecutorName = "DirectExecutor"

    @JvmField var errorKey = "error"

    @JvmField var maxRetriesReachedStatus = "MAX_RETRIES_REACHED"

    @JvmField var nullCastDispatchedContinuationMessage = "null cannot be cast to non-null type kotlinx.coroutines.internal.DispatchedContinuation<*>"

    @JvmField var darkRedColor = "darkred"

    /**
     * Format string with one %s placeholder; String.format with the single argument 0.0 yields
     * "False positive probability (0.0) must be > 0.0".
     */
    @JvmField var falsePositiveProbabilityMessage = "False positive probability (%s) must be > 0.0"

    @JvmField var destroyedState = "DESTROYED"

    @JvmField var offlineSignalDatabaseErrorMessage = "Error executing function on offline signal database: "

    @JvmField var nonAuthoritativeInfoStatus = "Non Authoritative Information"

    @JvmField var emptyString = ""

    /**
     * Format string taking three arguments in order: an int for %d, then two values for the two %s
     * slots. It holds two newlines, one after the first sentence and one at the very end. With the
     * arguments 3, "int" and "String", the second line reads "Field number: 3, field java type:
     * int, value type: String".
     */
    @JvmField var protocolMessageReflectionFormat = "Wrong object type used with protocol message reflection.\nField number: %d, field java type: %s, value type: %s\n"

    @JvmField var partialContentStatus = "Partial Content"

    @JvmField var produceFileName = "produceFile"

    @JvmField var googleSignInCommonName = "GoogleSignInCommon"

    @JvmField var savedStateAlreadyRestoredMessage = "SavedStateRegistry was already restored."

    @JvmField var fillInIntentAddedMessage = " were added to fillInIntent "

    @JvmField var emptyText = ""

    @JvmField var generatorName = "generator"

    @JvmField var markerLogFinalizedMessage = "Marker log finalized without finish() - uncaught exit point for request"

    @JvmField var baseAdViewLoadAdName = "BaseAdView.loadAd"

    @JvmField var workManagerUtilErrorMessage = "Failed to instantiate WorkManagerUtil"

    @JvmField var sSuffix = "_s"

    @JvmField var downgradePanicMessage = "Panic: can't downgrade version. Previous, current version"

    @JvmField var underscore = "_"

    @JvmField var multiDexName = "MultiDex"

    @JvmField var trueString = "true"

    @JvmField var beginningIndexMessage = "Beginning index: "

    @JvmField var dataCollectionErrorMessage = "Error with data collection. Data lost."
}
