/*
 * Holds optional min, current and max scroll values and turns them into JSON through a
 * string-keyed map.
 */
package ru.talnozo.tracker.kraken.data.model

import ru.talnozo.tracker.kraken.common.extension.addIfNonNullValue
import ru.talnozo.tracker.kraken.common.extension.toJsonString

data class Scroll(
    /**
     * Минимальная степень прокрутки страницы
     */
    private val min: String? = null,

    /**
     * Текущая степень прокрутки страницы
     */
    private val current: String? = null,
    /**
     * Максимальная степень прокрутки страницы
     */
    private val max: String? = null


) {

    /**
     * Builds a fresh map on each call, passes min, current and max under same-named keys through
     * addIfNonNullValue, then serializes the result with toJsonString.
     */
    fun toMappedJsonString() = emptyMap<String, String>().toMutableMap()
        .addIfNonNullValue("min", min)
        .addIfNonNullValue("current", current)
        .addIfNonNullValue("max", max)
        .toJsonString()
}
