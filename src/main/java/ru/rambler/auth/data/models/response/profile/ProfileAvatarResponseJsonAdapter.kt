/*
 * Converts ProfileAvatarResponse to and from a JSON object with the keys found, provider,
 * provider_icon and url. One integer adapter handles found, and one string adapter is shared by
 * the other three keys. fromJson fills local variables by options index and constructs the
 * response once endObject succeeds. toJson writes the keys back in the same order.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProfileAvatarResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileAvatarResponse>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("found", "provider", "provider_icon", "url")

    /**
     * javaObjectType asks for the boxed Integer instead of the primitive int, so the adapter's
     * type can carry a nullable Int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "found")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "provider")

    override fun toString(): String =
        buildString(43) {
            append("GeneratedJsonAdapter(").append("ProfileAvatarResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): ProfileAvatarResponse {
        reader.beginObject()
        var found: Int? = null
        var provider: String? = null
        var providerIcon: String? = null
        var url: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Any key other than these four is dropped together with its whole value, even
                    // when that value is a nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> found = nullableIntAdapter.fromJson(reader)
                1 -> provider = nullableStringAdapter.fromJson(reader)
                // The JSON key provider_icon maps to index 2 and is stored in providerIcon. toJson
                // writes it back under the same snake_case name.
                2 -> providerIcon = nullableStringAdapter.fromJson(reader)
                3 -> url = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ProfileAvatarResponse(found, provider, providerIcon, url)
    }

    override fun toJson(writer: JsonWriter, value: ProfileAvatarResponse?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("found")
        nullableIntAdapter.toJson(writer, value.found)
        writer.name("provider")
        nullableStringAdapter.toJson(writer, value.provider)
        writer.name("provider_icon")
        nullableStringAdapter.toJson(writer, value.providerIcon)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
