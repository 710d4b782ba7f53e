/*
 * Sets the key only for a non-null value and returns the map for chaining.
 */
package ru.talnozo.tracker.kraken.common.extension

fun MutableMap<String, String>.addIfNonNullValue(key:String, value: String?) : MutableMap<String, String> {
    if (value != null) {
        this[key] = value
    }

    return this
}
