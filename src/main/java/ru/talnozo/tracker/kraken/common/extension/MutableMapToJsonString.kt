/*
 * Serializes a string map to a JSON object string using Gson.
 */
package ru.talnozo.tracker.kraken.common.extension

import com.google.gson.Gson

fun Map<String, String>.toJsonString() : String {
    return Gson().toJson(this)
}
