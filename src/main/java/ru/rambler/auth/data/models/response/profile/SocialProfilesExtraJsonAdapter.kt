/*
 * Converts SocialProfilesExtra to and from JSON, handling only the nickname key through Moshi's
 * nullable String adapter. fromJson leaves nickName null when the key is missing, keeps the last
 * value if the key repeats and skips every other key. toJson writes an object with that one name.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SocialProfilesExtraJsonAdapter(moshi: Moshi) :
    JsonAdapter<SocialProfilesExtra>() {
    private val options: JsonReader.Options = JsonReader.Options.of("nickname")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "nickName")

    /**
     * The capacity of 41 is the 21-character prefix, 19 for SocialProfilesExtra and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("SocialProfilesExtra").append(')')
    }

    override fun fromJson(reader: JsonReader): SocialProfilesExtra {
        var nickName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> nickName = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SocialProfilesExtra(
            nickName = nickName
        )
    }

    /**
     * A null object here throws, while a null nickName is passed on to the String adapter.
     */
    override fun toJson(writer: JsonWriter, value_: SocialProfilesExtra?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("nickname")
        nullableStringAdapter.toJson(writer, value_.nickName)
        writer.endObject()
    }
}
