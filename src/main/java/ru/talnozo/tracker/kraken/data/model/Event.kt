/*
 * Carries one tracker event as 36 nullable strings, all defaulting to null, and turns them into
 * request form fields through toParamsMap. As a data class, an event is compared field by field
 * and can be varied with copy, so a caller can set only the fields it knows. Because every
 * parameter is String?, inserting a parameter anywhere but at the end shifts each later positional
 * argument into the wrong field without a compile error. Counters travel as strings too, so Long
 * values such as Session's counters must be converted before they land here. The keys "platform",
 * "description" and "params" are literals; all other keys come from Constants.
 */
package ru.talnozo.tracker.kraken.data.model

import ru.talnozo.tracker.kraken.common.extension.addIfNonNullValue
import ru.talnozo.tracker.kraken.constants.Constants.FINGERPRINT_STATIC_ID
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_ADTECH_ID
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_ADTECH_SCOPE
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_ANDROID_ID
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_APP_SET_ID
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_DEVICE
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_EMAIL_HASH
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_EVENT_ID
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_EVENT_NAME
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_EVENT_TYPE
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_EXPERIMENT
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_FINGERPRINT
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_GAID
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_META
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_MODEL
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_OS
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_OS_VERSION
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_PHONE_HASH
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_PROJECT_ID
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_PUBLISHER_ID
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_PUBLISHER_SCOPE
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_REQUEST_ID
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_SBER_ID
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_SBER_ID_SUB
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_SCREEN_NAME
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_SESSION_COUNTER
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_SESSION_EVENT_COUNTER
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_SESSION_ID
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_SPLIT
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_TOP100_ID
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_URL
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_USER_ID
import ru.talnozo.tracker.kraken.constants.Constants.PARAM_VERSION

/**
 * One event as sent to the collector. Every field is optional, so Event() is an empty event; the
 * use cases fill the first fields positionally in this order.
 */
data class Event(
    val eventType: String? = null,
    val eventName: String? = null,
    val sessionId: String? = null,
    val sessionCounter: String? = null,
    val eventCounter: String? = null,
    val version: String? = null,
    val platform: String? = null,
    val description: String? = null,
    val top100Id: String? = null,
    val userId: String? = null,
    val adtechId: String? = null,
    val adtechScope: String? = null,
    val publisherId: String? = null,
    val publisherScope: String? = null,
    val sberId: String? = null,
    val sberIdSub: String? = null,
    val emailHash: String? = null,
    val phoneHash: String? = null,
    val experiment: String? = null,
    val fingerprint: String? = null,
    val staticId: String? = null,
    val model: String? = null,
    val device: String? = null,
    val os: String? = null,
    val osVersion: String? = null,
    val androidId: String? = null,
    val gaid: String? = null,
    val appSetId: String? = null,
    val url: String? = null,
    val screenName: String? = null,
    val projectId: String? = null,
    val requestId: String? = null,
    val eventId: String? = null,
    val split: String? = null,
    val params: String? = null,
    val meta: String? = null,
) {

    /**
     * Kinds of event that get a request id, see IdRepository.getRequestId.
     */
    enum class Type {
        /**
         * Only these two kinds are declared. A when over Type without an else branch covers both,
         * so adding a third constant stops such an expression from compiling until the new case is
         * handled.
         */
        EVENT_PAGE_VIEW,
        /**
         * Type stands apart from the eventType string field: nothing in Event links a Type
         * constant to the text stored there, so a caller has to keep the two consistent.
         */
        EVENT_CUSTOM_VARS
    }

    /**
     * Form fields of the request, in the constructor's order; null fields are left out, so Event()
     * gives an empty map.
     */
    fun toParamsMap(): Map<String, String> = mutableMapOf<String, String>()
        .addIfNonNullValue(PARAM_EVENT_TYPE, eventType)
        .addIfNonNullValue(PARAM_EVENT_NAME, eventName)
        .addIfNonNullValue(PARAM_SESSION_ID, sessionId)
        .addIfNonNullValue(PARAM_SESSION_COUNTER, sessionCounter)
        .addIfNonNullValue(PARAM_SESSION_EVENT_COUNTER, eventCounter)
        .addIfNonNullValue(PARAM_VERSION, version)
        .addIfNonNullValue("platform", platform)
        .addIfNonNullValue("description", description)
        .addIfNonNullValue(PARAM_TOP100_ID, top100Id)
        .addIfNonNullValue(PARAM_USER_ID, userId)
        .addIfNonNullValue(PARAM_ADTECH_ID, adtechId)
        .addIfNonNullValue(PARAM_ADTECH_SCOPE, adtechScope)
        .addIfNonNullValue(PARAM_PUBLISHER_ID, publisherId)
        .addIfNonNullValue(PARAM_PUBLISHER_SCOPE, publisherScope)
        .addIfNonNullValue(PARAM_SBER_ID, sberId)
        .addIfNonNullValue(PARAM_SBER_ID_SUB, sberIdSub)
        .addIfNonNullValue(PARAM_EMAIL_HASH, emailHash)
        .addIfNonNullValue(PARAM_PHONE_HASH, phoneHash)
        .addIfNonNullValue(PARAM_EXPERIMENT, experiment)
        .addIfNonNullValue(PARAM_FINGERPRINT, fingerprint)
        .addIfNonNullValue(FINGERPRINT_STATIC_ID, staticId)
        .addIfNonNullValue(PARAM_MODEL, model)
        .addIfNonNullValue(PARAM_DEVICE, device)
        .addIfNonNullValue(PARAM_OS, os)
        .addIfNonNullValue(PARAM_OS_VERSION, osVersion)
        .addIfNonNullValue(PARAM_ANDROID_ID, androidId)
        .addIfNonNullValue(PARAM_GAID, gaid)
        .addIfNonNullValue(PARAM_APP_SET_ID, appSetId)
        .addIfNonNullValue(PARAM_URL, url)
        .addIfNonNullValue(PARAM_SCREEN_NAME, screenName)
        .addIfNonNullValue(PARAM_PROJECT_ID, projectId)
        .addIfNonNullValue(PARAM_REQUEST_ID, requestId)
        .addIfNonNullValue(PARAM_EVENT_ID, eventId)
        .addIfNonNullValue(PARAM_SPLIT, split)
        .addIfNonNullValue("params", params)
        .addIfNonNullValue(PARAM_META, meta)
}
