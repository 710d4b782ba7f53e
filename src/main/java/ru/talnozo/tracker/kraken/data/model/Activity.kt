/*
 * Holds five optional activity values as strings and turns them into a JSON string by passing each
 * one with its key through addIfNonNullValue into one map and serializing that map.
 */
package ru.talnozo.tracker.kraken.data.model

import ru.talnozo.tracker.kraken.common.extension.addIfNonNullValue
import ru.talnozo.tracker.kraken.common.extension.toJsonString
import ru.talnozo.tracker.kraken.constants.Constants.CURRENT
import ru.talnozo.tracker.kraken.constants.Constants.KEYBOARD
import ru.talnozo.tracker.kraken.constants.Constants.MAX
import ru.talnozo.tracker.kraken.constants.Constants.MIN
import ru.talnozo.tracker.kraken.constants.Constants.RESIZE

data class Activity(
    private val min: String? = null,
    private val current: String? = null,
    private val max: String? = null,
    private val keyboard: String? = null,
    private val resize: String? = null,
) {

    /**
     * The map from mutableMapOf keeps insertion order, fixed here as min, current, max, keyboard,
     * resize.
     */
    fun toMappedJsonString(): String = mutableMapOf<String, String>()
        .addIfNonNullValue(MIN, min)
        .addIfNonNullValue(CURRENT, current)
        .addIfNonNullValue(MAX, max)
        .addIfNonNullValue(KEYBOARD, keyboard)
        .addIfNonNullValue(RESIZE, resize)
        .toJsonString()
}
