/*
 * Holds text constants (messages, keys, format patterns, separators, and class or interface names)
 * with no behavior beyond storing them. Each entry is a @JvmField var on a Kotlin object, compiled
 * to a public static mutable field that Java or Kotlin code reads and writes directly. All values
 * are assigned once during class initialization.
 */
package com.google.android.gms.fido.u2f.api.common.text

object U2fStrings {
    @JvmField var trueValue = "TRUE"

    /**
     * Two %s slots separated by one space: String.format(twoStringFormat, "a", "b") gives "a b",
     * and a missing second argument throws MissingFormatArgumentException.
     */
    @JvmField var twoStringFormat = "%s %s"

    @JvmField var fragmentStateSavedMessage = "Fragment already added and state has been saved"

    @JvmField var adidUnavailableMessage = "ADID unavailable to retrieve Deferred Deep Link. Skipping"

    @JvmField var dynamiteModuleName = "DynamiteModule"

    @JvmField var signalCallbackDescriptor = "com.google.android.gms.ads.internal.signals.ISignalCallback"

    @JvmField var hpeExperienceFeature = "com.google.android.play.feature.HPE_EXPERIENCE"

    @JvmField var rtypeKey = "rtype"

    @JvmField var shortMemberName = "zzl"

    @JvmField var unsupportedScionEventMessage = "logScionEvent gmsg contained unsupported eventName"

    @JvmField var readOnlyCollectionMessage = "Operation is not supported for read-only collection"

    @JvmField var sendingLifecyclePrefix = "Sending lifecycle "

    /**
     * Comma plus space: listOf(1, 2).joinToString(commaSeparator) gives "1, 2".
     */
    @JvmField var commaSeparator = ", "

    @JvmField var doubleSlash = "//"

    @JvmField var logFactoryLookupMessage = "[LOOKUP] Looking for system property [org.apache.commons.logging.LogFactory] to define the LogFactory subclass to use..."

    @JvmField var releaseOutputBufferTag = "releaseOutputBuffer"

    @JvmField var googleSignalsKey = "google_signals"

    @JvmField var shakeStrengthKey = "gads:inspector:shake_strength"

    @JvmField var adLoaderType = "AD_LOADER"

    @JvmField var subtitleNoDurationMessage = "Skipping subtitle sample with no duration."

    /**
     * Carries its own leading '/', so appending it to a base that already ends in '/' yields a
     * double slash.
     */
    @JvmField var getLocationInfoPath = "/getLocationInfo"

    @JvmField var nullAdvertiserNameMessage = "Null advertiserName"

    /**
     * Uppercase; String.equals is case-sensitive, so "null" does not match it.
     */
    @JvmField var nullLiteral = "NULL"

    @JvmField var tokenRetrievalLabel = "token retrieval"

    @JvmField var setCookieMethod = "setCookie"

    @JvmField var promiseExceptionReportingKey = "gads:simple_promise_exception_reporting:enabled"

    @JvmField var emptyStringFive = ""

    @JvmField var attachPrefix = "attach: "

    @JvmField var referrerKey = "referrer"

    @JvmField var maxAdContentRatingKey = "max_ad_content_rating"

    @JvmField var internalErrorMessage = "An internal error occurred."

    @JvmField var longValueKey = "long_value"

    @JvmField var adNetworkTimeoutKey = "ad_network_timeout_millis"

    @JvmField var serializingPrefix = "Serializing "

    @JvmField var nameKey = "name"

    @JvmField var adImpressionEvent = "AD_IMPRESSION"

    @JvmField var rlKey = "rl"

    @JvmField var challengeKey = "challenge"

    @JvmField var friendlyObstructionMethod = "isFriendlyObstructionFor"

    /**
     * A code stored as text; Kotlin will not compile == between it and the Int 3010, so compare it
     * as a string or parse it first.
     */
    @JvmField var code3010 = "3010"

    @JvmField var instantiationErrorPrefix = "unable to create new instance of class "

    @JvmField var workSpecIdKey = "work_spec_id"

    @JvmField var nullCodeMessage = "Null code"

    @JvmField var emptyStackTraceError = "ERROR_EMPTY_STACK_TRACE"

    /**
     * Three %d slots: String.format(bufferBoundsFormat, 3, 10, 8) gives "Pos: 3, limit: 10, len:
     * 8", and a non-integer argument throws IllegalFormatConversionException.
     */
    @JvmField var bufferBoundsFormat = "Pos: %d, limit: %d, len: %d"

    /**
     * Opens with ", " so it extends a field list that is already in progress.
     */
    @JvmField var elapsedRealtimeLabel = ", elapsedRealtime="

    @JvmField var googleHomeUrl = "http://www.google.com"

    @JvmField var closingBracket = "]"

    @JvmField var contentUriTriggersKey = "content_uri_triggers"

    @JvmField var callableSkippedMessage = "Callable skipped the worker queue."

    @JvmField var playerPrefsSuffix = ".v2.playerprefs"

    /**
     * Same text as AdsStrings.resumeBeforeInvokeMessage, but each object owns its own field, so
     * reassigning one leaves the other unchanged.
     */
    @JvmField var resumeBeforeInvokeMessage = "call to 'resume' before 'invoke' with coroutine"

    @JvmField var authTokenType = "AuthToken"

    @JvmField var encodedHashValue = "9ObkV+9nuY0gPBNLH25GoxM7YATuF1pi7IORvVFb3+Q="

    @JvmField var valueKey = "value"

    @JvmField var asyncCodecAdapterPrefix = "Creating an asynchronous MediaCodec adapter for track type "

    @JvmField var eventFilteredPrefix = "Event has been filtered "

    @JvmField var emptyStringSix = ""

    @JvmField var readOnlyCollectionMessageAlt = "Operation is not supported for read-only collection"

    @JvmField var aesEaxFipsMessage = "Can not use AES-EAX in FIPS-mode."

    @JvmField var slashSeparator = "/"

}
