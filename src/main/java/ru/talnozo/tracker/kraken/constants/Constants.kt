/*
 * Gathers the tracker's shared constants: wire keys for request, session, event, webview and meta
 * fields, event type names, a few defaults and limits, and three mutable activity flags. Several
 * names share one value, so a key seen on the wire does not tell which constant produced it. The
 * session timeout works out to 30 × 60 × 1000 = 1,800,000 ms, which is thirty minutes.
 */
package ru.talnozo.tracker.kraken.constants

/**
 * Marked internal, so these members are reachable only from code in the same module.
 */
internal object Constants {

    // -----------------------------------------
    // Base Types
    // -----------------------------------------

    const val EMPTY_STRING = ""
    const val DASH_STRING = "-"
    const val DOT_STRING = "."
    /**
     * Same value as DOT_STRING under a second name.
     */
    const val DOT_DELIMITER = "."
    const val ZERO_STRING = "0"
    const val TRUE_FLAG_STRING = "1"
    /**
     * Equal to ZERO_STRING, so a false flag and a zero read the same once written out.
     */
    const val FALSE_FLAG_STRING = "0"
    const val UNKNOWN = "unknown"

    // DEFAULT VALUES FOR META PARAMS
    const val NOT_SET = "not set"

    const val ZERO_LONG = 0L
    const val ONE_LONG = 1L

    // CRYPTO
    const val SHA_256 = "SHA-256"
    /**
     * A decimal radix, grouped with the SHA-256 digest name above.
     */
    const val RADIX = 10

    // SDK
    const val SDK_TYPE = "android"
    const val ACTIVITY_NAME_STORAGE_KEY = "activities"
    const val SESSION_PROPERTIES_COUNT = 5

    // Session time out
    const val SESSION_TIMEOUT_MILLISECONDS = 30L * 60 * 1000

    // Check for maximum capacity
    const val EVENT_QUEUE_CAPACITY = 1000

    // Check requests timeout in seconds
    const val REQUEST_TIMEOUT_SECONDS = 15L

    // Property keys
    const val SETTING_ACTIVITY_AUTO_TRACKING = "activity_auto_tracking"

    // -----------------------------------------
    // Request Parameters
    // -----------------------------------------

    // DEVICE
    const val PARAM_ANDROID_ID = "android_id"
    const val PARAM_GAID = "gaid"
    const val PARAM_APP_SET_ID = "app_set_id"
    const val PARAM_PROJECT_ID = "project_id"
    const val PARAM_TOP100_ID = "top100_id"
    const val PARAM_DEVICE = "device"
    const val PARAM_MODEL = "model"
    const val PARAM_OS = "os"
    const val PARAM_OS_VERSION = "os_version"
    const val PARAM_VERSION = "version"

    /**
     * The name says user id but the key written is auth_uid.
     */
    const val PARAM_USER_ID = "auth_uid"
    const val PARAM_PHONE_HASH = "phone_hash"
    const val PARAM_EMAIL_HASH = "email_hash"
    const val PARAM_EXPERIMENT = "experiment"

    // NETWORK
    const val PARAM_PUBLISHER_ID = "publisher_uid"
    /**
     * Each publisher and adtech id key is paired with a matching _scope key.
     */
    const val PARAM_PUBLISHER_SCOPE = "publisher_uid_scope"
    const val PARAM_ADTECH_ID = "adtech_uid"
    const val PARAM_ADTECH_SCOPE = "adtech_uid_scope"

    // SESSIONS
    const val PARAM_SESSION_ID = "session_id"
    /**
     * The wire names are session_number and session_event_number, not the counter wording of the
     * constant names.
     */
    const val PARAM_SESSION_COUNTER = "session_number"
    const val PARAM_SESSION_EVENT_COUNTER = "session_event_number"

    // EVENTS
    const val PARAM_EVENT_ID = "event_id"
    const val PARAM_EVENT_NAME = "event_name"
    const val PARAM_EVENT_TYPE = "event_type"
    const val PARAM_COUNTER_TYPE = "counter_type"

    const val PARAM_PROFILE = "profile"
    const val PARAM_META = "meta"
    const val PARAM_RETRY = "retry"
    const val PARAM_REQUEST_ID = "request_id"
    const val PARAM_SPLIT = "split"
    const val PARAM_SCREEN_NAME = "screen_name"

    const val PARAM_URL = "url"

    // -----------------------------------------
    // Service Fields
    // -----------------------------------------

    // SBER ID

    const val PARAM_SBER_ID = "sber_id"
    const val PARAM_SBER_ID_SUB = "sber_id_sub"

    // -----------------------------------------
    // Event types
    // -----------------------------------------

    // BASE
    const val EVENT_TYPE_BASE = "base"

    const val EVENT_PAGE_VIEW = "page_view"
    const val EVENT_PAGE_CLOSE = "page_close"
    const val EVENT_PING = "ping"
    const val PING_EXT = "ping_ext"

    /**
     * The block view event is sent under the name show.
     */
    const val EVENT_BLOCK_VIEW = "show"
    const val EVENT_BLOCK_CLICK = "click"
    /**
     * Same value as EVENT_BLOCK_CLICK, so an external link and a block click carry the same event
     * name.
     */
    const val EVENT_EXTERNAL_LINK = "click"
    const val EVENT_DEEPLINK = "deeplink"

    const val EVENT_FIRST_OPEN = "first_open"

    const val EVENT_TECH = "tech"

    // CUSTOM VARIABLES
    const val EVENT_TYPE_CV = "cv"
    /**
     * EVENT_TYPE_CV and EVENT_CUSTOM_VARS are both cv, just as the two ecommerce constants below
     * are both ec.
     */
    const val EVENT_CUSTOM_VARS = "cv"

    const val EVENT_TYPE_ECOM = "ec"
    const val EVENT_ECOMMERCE = "ec"

    const val EVENT_WEB_SCORES = "ws"

    // -----------------------------------------
    // Session
    // -----------------------------------------

    const val SCROLL = "scroll"
    const val ACTIVITY = "activity"
    /**
     * KEYBOARD, RESIZE, MAX, MIN and CURRENT are the keys Activity.toMappedJsonString writes;
     * SCROLL and ACTIVITY are not used there.
     */
    const val KEYBOARD = "keyboard"
    const val RESIZE = "resize"
    const val MAX = "max"
    const val MIN = "min"
    const val CURRENT = "current"

    /**
     * Unlike everything else here these are mutable, start as false and are shared by every reader
     * of the object in the process.
     */
    var activityResumed = false
    var activityStopped = false
    var activityDestroyed = false

    // -----------------------------------------
    // Webview Params
    // -----------------------------------------
    const val WV_ANDROID_ID = "android_id"
    /**
     * The webview keys for android id (above), app set id, top100 id and session id reuse the same
     * strings as their PARAM_ counterparts.
     */
    const val WV_APP_SET_ID = "app_set_id"
    const val WV_ID = "dvc_id"
    const val WV_ID_TYPE = "dvcid_type"
    const val WV_TOP100_ID = "top100_id"
    const val WV_APP_TYPE = "dvc_type"
    const val WV_APP_NAME = "app_name"
    const val WV_APP_VERSION = "app_ver"
    const val WV_MANUFACTURER = "dvc_mnfc"
    const val WV_MODEL = "dvc_mdl"
    const val WV_OS = "os_info"
    const val WV_SESSION_ID = "session_id"

    const val WV_ID_TYPE_VALUE = "3"
    // -----------------------------------------
    // Device Info
    // -----------------------------------------
    const val OS_NAME = "os.name"
    /**
     * With OS_NAME these are the standard Java system property names for the operating system.
     */
    const val OS_VERSION = "os.version"

    // -----------------------------------------
    // Meta parameter fields
    // -----------------------------------------
    const val META_PAGE_TITLE = "title"
    /**
     * The key keeps the single-r HTTP spelling referer.
     */
    const val META_REFERRAL = "referer"
    const val META_COLOR_DEPTH = "color_depth"
    const val META_SCREEN_SIZE = "screen_size"
    const val META_BROWSER_SIZE = "browser_size"
    const val META_LANGUAGE = "language"
    const val META_TIMEZONE = "timezone"
    const val META_CONNECTION = "connection"
    const val META_DURATION = "duration"
    const val META_NUM = "num"

    /**
     * Same string as WV_APP_NAME.
     */
    const val META_APP_NAME = "app_name"
    const val META_MANUFACTURER = "manufacturer"
    const val META_ENCODING = "encoding"
    const val META_APP_VERSION = "app_version"

    const val MEDIA_ID = "media_id"

    // -----------------------------------------
    // Fingerprint Id
    // -----------------------------------------
    const val FINGERPRINT_FINGERPRINT = "fingerprint"
    const val FINGERPRINT_STATIC_ID = "static_id"
    /**
     * Same string as FINGERPRINT_FINGERPRINT.
     */
    const val PARAM_FINGERPRINT = "fingerprint"
}
