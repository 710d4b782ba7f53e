package ru.talnozo.tracker.kraken.data.model

import ru.talnozo.tracker.kraken.common.extension.addIfNonNullValue
import ru.talnozo.tracker.kraken.common.extension.toJsonString
import ru.talnozo.tracker.kraken.constants.Constants.META_APP_NAME
import ru.talnozo.tracker.kraken.constants.Constants.META_APP_VERSION
import ru.talnozo.tracker.kraken.constants.Constants.META_BROWSER_SIZE
import ru.talnozo.tracker.kraken.constants.Constants.META_COLOR_DEPTH
import ru.talnozo.tracker.kraken.constants.Constants.META_CONNECTION
import ru.talnozo.tracker.kraken.constants.Constants.META_DURATION
import ru.talnozo.tracker.kraken.constants.Constants.META_ENCODING
import ru.talnozo.tracker.kraken.constants.Constants.META_LANGUAGE
import ru.talnozo.tracker.kraken.constants.Constants.META_MANUFACTURER
import ru.talnozo.tracker.kraken.constants.Constants.META_NUM
import ru.talnozo.tracker.kraken.constants.Constants.META_PAGE_TITLE
import ru.talnozo.tracker.kraken.constants.Constants.META_REFERRAL
import ru.talnozo.tracker.kraken.constants.Constants.META_SCREEN_SIZE
import ru.talnozo.tracker.kraken.constants.Constants.META_TIMEZONE
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_URL

/**
 * Meta parameters of an event, sent as one JSON string in the event's meta field. Every field is
 * optional; the callers fill them positionally in this order.
 */
data class Meta(
    private val url: String? = null,
    private val appName: String? = null,
    private val appVersion: String? = null,
    private val referer: String? = null,
    private val title: String? = null,
    private val manufacturer: String? = null,
    private val screenSize: String? = null,
    private val viewportSize: String? = null,
    private val colorDepth: String? = null,
    private val productPlatform: String? = null,
    private val encoding: String? = null,
    private val language: String? = null,
    private val timezone: String? = null,
    private val connection: String? = null,
    /**
     * Время на странице, для ping
     */
    private val pageTime: String? = null,
    /**
     * Порядковый номер ping
     */
    private val pingCount: String? = null,
) {

    /**
     * Entries are offered in the constructor's order; null fields are left out.
     */
    fun toMappedJsonString(): String = mutableMapOf<String, String>()
        .addIfNonNullValue(PARAM_URL, url)
        .addIfNonNullValue(META_APP_NAME, appName)
        .addIfNonNullValue(META_APP_VERSION, appVersion)
        .addIfNonNullValue(META_REFERRAL, referer)
        .addIfNonNullValue(META_PAGE_TITLE, title)
        .addIfNonNullValue(META_MANUFACTURER, manufacturer)
        .addIfNonNullValue(META_SCREEN_SIZE, screenSize)
        .addIfNonNullValue(META_BROWSER_SIZE, viewportSize)
        .addIfNonNullValue(META_COLOR_DEPTH, colorDepth)
        .addIfNonNullValue("platform", productPlatform)
        .addIfNonNullValue(META_ENCODING, encoding)
        .addIfNonNullValue(META_LANGUAGE, language)
        .addIfNonNullValue(META_TIMEZONE, timezone)
        .addIfNonNullValue(META_CONNECTION, connection)
        .addIfNonNullValue(META_DURATION, pageTime)
        .addIfNonNullValue(META_NUM, pingCount)
        .toJsonString()
}
