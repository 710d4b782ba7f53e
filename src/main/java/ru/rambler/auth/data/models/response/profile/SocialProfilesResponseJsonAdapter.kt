/*
 * Parses a JSON object into SocialProfilesResponse and writes it back, matching its four keys by
 * index. The nested properties object is handed to a SocialProfilesProperty adapter obtained from
 * Moshi. All three delegates are looked up once, at construction. fromJson fills nullable locals
 * and builds the response after the object closes, and toJson emits all four keys in the same
 * order as options.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SocialProfilesResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SocialProfilesResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "ext_uid",
        "properties",
        "provider",
        "is_self",
    )

    /**
     * Shared by ext_uid and provider.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "extUid")

    private val nullableSocialProfilesPropertyAdapter: JsonAdapter<SocialProfilesProperty?> =
        moshi.adapter<SocialProfilesProperty?>(
            SocialProfilesProperty::class.java,
            emptySet(),
            "properties"
        )

    /**
     * javaObjectType asks for the boxed Integer adapter, which accepts a JSON null; is_self is
     * kept as a number and not turned into a boolean.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "isSelf")

    /**
     * The capacity of 44 is 21 + 22 + 1 characters, the exact length of the result.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("SocialProfilesResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): SocialProfilesResponse {
        var extUid: String? = null
        var properties: SocialProfilesProperty? = null
        var provider: String? = null
        var isSelf: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> extUid = nullableStringAdapter.fromJson(reader)
                // The delegate reads the whole nested object, so the reader resumes at this
                // object's next key.
                1 -> properties = nullableSocialProfilesPropertyAdapter.fromJson(reader)
                2 -> provider = nullableStringAdapter.fromJson(reader)
                3 -> isSelf = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SocialProfilesResponse(
            extUid = extUid,
            properties = properties,
            provider = provider,
            isSelf = isSelf,
        )
    }

    override fun toJson(writer: JsonWriter, value_: SocialProfilesResponse?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("ext_uid")
        nullableStringAdapter.toJson(writer, value_.extUid)
        writer.name("properties")
        nullableSocialProfilesPropertyAdapter.toJson(writer, value_.properties)
        writer.name("provider")
        nullableStringAdapter.toJson(writer, value_.provider)
        writer.name("is_self")
        nullableIntAdapter.toJson(writer, value_.isSelf)
        writer.endObject()
    }
}
