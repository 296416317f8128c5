/*
 * Holds text constants (messages, keys, a column list, SQL, charset and cipher names) and has no
 * logic of its own. Each entry is a @JvmField var on a Kotlin object, so Java sees a public static
 * field that any caller can reassign. The fields are set once when the object class initializes,
 * and later writes carry no synchronization.
 */
package com.google.android.gms.ads.search.constants

object AdsStrings {
    @JvmField var attributionRegisterUrl = "AttributionReporting.registerSourceAndPingClickUrl"

    @JvmField var causedByKey = "causedBy"

    /**
     * One of four separate empty-string fields; reassigning one leaves the others empty.
     */
    @JvmField var emptyStringOne = ""

    @JvmField var negativeFuturesMessage = "Less than 0 remaining futures"

    @JvmField var facebookName = "Facebook"

    @JvmField var httpResponseLabel = "HTTP response"

    @JvmField var positionWatcherThrottleKey = "gads:position_watcher:throttle_ms"

    @JvmField var androidStyleKey = "android:style"

    @JvmField var bufferForPlaybackKey = "bufferForPlaybackMs"

    @JvmField var remoteCallFailureMessage = "#007 Could not call remote method."

    @JvmField var emptyStringTwo = ""

    /**
     * Same text as remoteCallFailureMessage but a separate var, so reassigning either one does not
     * change the other.
     */
    @JvmField var remoteCallFailureMessageAlt = "#007 Could not call remote method."

    @JvmField var errorLevelTag = "E"

    @JvmField var fileUrlKey = "FILE_URL"

    @JvmField var hbsSrpTag = "hbs-srp"

    /**
     * Leaves a '[' open, so the closing bracket has to be appended after the cause text for a
     * balanced message.
     */
    @JvmField var unknownCauseMessagePrefix = "UNKNOWN, cause=["

    @JvmField var emptyStringThree = ""

    @JvmField var utmCreativeFormatKey = "utm_creative_format"

    @JvmField var expectingMenuMessage = "Expecting menu, got "

    @JvmField var internalErrorPrefix = "Internal error: "

    @JvmField var dataNullMessage = "'data' can't be null"

    @JvmField var fieldSuffix = "_f"

    @JvmField var actualWidthLabel = "  actualWidth:"

    @JvmField var proxyAuthStrategyLabel = "Proxy authentication strategy"

    @JvmField var groupType = "GROUP"

    /**
     * Eleven column names joined by bare commas with no spaces; split(",") yields exactly 11
     * entries, with app_id first and current_session_count last.
     */
    @JvmField var appsTableColumns = "app_id,name,lifetime_count,current_bundle_count,last_fire_timestamp,last_bundled_timestamp,last_bundled_day,last_sampled_complex_event_id,last_sampling_rate,last_exempt_from_sampling,current_session_count"

    @JvmField var inAppPurchaseTokenType = "IN_APP_MESSAGE_PURCHASE_TOKEN"

    @JvmField var extrasLabel = ", mExtras="

    /**
     * A full SQLite statement with a trailing semicolon; SQLite rejects adding a column that
     * already exists, so it fails if the apps table already has dev_cert_hash.
     */
    @JvmField var addDevCertHashColumnSql = "ALTER TABLE apps ADD COLUMN dev_cert_hash INTEGER;"

    @JvmField var webmExtension = "webm"

    @JvmField var resumeBeforeInvokeMessage = "call to 'resume' before 'invoke' with coroutine"

    @JvmField var primitiveConstructorMessage = "primitive constructor must be non-null"

    @JvmField var contentVerticalOptOutKey = "contentVerticalOptedOutSetting"

    @JvmField var nullProvidesMessage = "Cannot return null from a non-@Nullable @Provides method"

    @JvmField var videoStreamPreloadTag = "VideoStreamExoPlayerCache.preload"

    /**
     * One %s slot: String.format(hashCodeAsIntMessage, 2) ends in "(it only has 2 bytes)."
     */
    @JvmField var hashCodeAsIntMessage = "HashCode#asInt() requires >= 4 bytes (it only has %s bytes)."

    @JvmField var shortFieldName = "zzf"

    @JvmField var equalsSeparator = "="

    @JvmField var invalidSelectAdminKey = "invalid_select_admin"

    @JvmField var rangeKey = "range"

    @JvmField var tokenCreationEpochKey = "TokenCreationEpochInSecs"

    /**
     * Charset name for Charset.forName; Java's UTF-16LE encoder writes no byte-order mark, so "A"
     * encodes to the bytes 0x41 0x00.
     */
    @JvmField var utf16LeCharset = "UTF-16LE"

    @JvmField var dialogNotShownKey = "dialog_not_shown"

    @JvmField var vorbisPictureErrorMessage = "Failed to parse vorbis picture"

    @JvmField var emptyStringFour = ""

    @JvmField var mobileAdsClassName = "com.google.android.gms.ads.MobileAds"

    @JvmField var domainKey = "domain"

    @JvmField var tlsCipherSuite = "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA"

    /**
     * Starts with a space so it can be appended to a name: "data" + isNullSuffix gives "data is
     * null."
     */
    @JvmField var isNullSuffix = " is null."

    @JvmField var viewHolderTwoLabel = " \n View Holder 2:"

    @JvmField var failureStatus = "FAILURE"

    @JvmField var u2fAppServiceDescriptor = "com.google.android.gms.fido.u2f.internal.regular.IU2fAppService"

    @JvmField var networkTypeSuffix = " to NetworkType"

    @JvmField var encodingsExtraKey = "android.media.extra.ENCODINGS"

    @JvmField var httpScheme = "http"

    @JvmField var batteryLevelKey = "battery_level"

    @JvmField var scarEncryptionEnabledKey = "gads:scar_encryption_key_for_gbid:enabled"

    @JvmField var classicRockGenre = "Classic Rock"

    @JvmField var objectType = "object"

    @JvmField var parcelNotConsumedMessage = "Parcel data not fully consumed, unread size: "

    @JvmField var unreadableValue = "hts/frbslgigp.ogepscmv/ieo/eaybtho"

}
