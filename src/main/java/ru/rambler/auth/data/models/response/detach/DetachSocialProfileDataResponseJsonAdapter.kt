/*
 * Converts DetachSocialProfileDataResponse to and from a JSON object with the keys login and
 * result. fromJson walks the object one key at a time, matches each name against a fixed options
 * table and reads both values through one shared string adapter. It builds the response only after
 * the object closes. toJson writes the same two keys in a fixed order.
 */
package ru.rambler.auth.data.models.response.detach

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DetachSocialProfileDataResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<DetachSocialProfileDataResponse>() {

    /**
     * selectName returns each name's position in this list, so the when branches in fromJson
     * depend on this order: login is 0 and result is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("login", "result")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "login")

    override fun toString(): String =
        buildString(53) {
            append("GeneratedJsonAdapter(").append("DetachSocialProfileDataResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): DetachSocialProfileDataResponse {
        reader.beginObject()
        var login: String? = null
        var result: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> login = nullableStringAdapter.fromJson(reader)
                1 -> result = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return DetachSocialProfileDataResponse(login, result)
    }

    override fun toJson(writer: JsonWriter, value: DetachSocialProfileDataResponse?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("login")
        nullableStringAdapter.toJson(writer, value.login)
        writer.name("result")
        nullableStringAdapter.toJson(writer, value.result)
        writer.endObject()
    }
}
