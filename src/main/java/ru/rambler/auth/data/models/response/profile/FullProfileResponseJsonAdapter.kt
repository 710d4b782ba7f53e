/*
 * Reads and writes FullProfileResponse as a JSON object with four optional members: __type,
 * display, info and profile. The constructor fetches a separate adapter for each member type from
 * the supplied Moshi instance. fromJson sends each recognised key to its adapter by its options
 * index, collects the results in locals and then constructs the response. toJson emits all four
 * keys in the same order.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FullProfileResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FullProfileResponse>() {

    /**
     * Position matters here: selectName returns 0 for __type through 3 for profile, matching the
     * branches in fromJson. The JSON key __type is stored in the property type.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("__type", "display", "info", "profile")

    private val nullableProfileTypeAdapter: JsonAdapter<ProfileType?> =
        moshi.adapter(ProfileType::class.java, emptySet(), "type")

    private val nullableProfileDisplayResponseAdapter: JsonAdapter<ProfileDisplayResponse?> =
        moshi.adapter(ProfileDisplayResponse::class.java, emptySet(), "display")

    private val nullableProfileInfoResponseAdapter: JsonAdapter<ProfileInfoResponse?> =
        moshi.adapter(ProfileInfoResponse::class.java, emptySet(), "info")

    private val nullableProfileNamesResponseAdapter: JsonAdapter<ProfileNamesResponse?> =
        moshi.adapter(ProfileNamesResponse::class.java, emptySet(), "profile")

    override fun toString(): String =
        buildString(41) {
            append("GeneratedJsonAdapter(").append("FullProfileResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): FullProfileResponse {
        reader.beginObject()
        var type: ProfileType? = null
        var display: ProfileDisplayResponse? = null
        var info: ProfileInfoResponse? = null
        var profile: ProfileNamesResponse? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> type = this.nullableProfileTypeAdapter.fromJson(reader)
                1 -> display = this.nullableProfileDisplayResponseAdapter.fromJson(reader)
                2 -> info = this.nullableProfileInfoResponseAdapter.fromJson(reader)
                3 -> profile = this.nullableProfileNamesResponseAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return FullProfileResponse(type, display, info, profile)
    }

    override fun toJson(writer: JsonWriter, value: FullProfileResponse?) {
        // A null value is rejected here instead of being written as JSON null. A caller that needs
        // to write null must wrap this adapter with nullSafe, as the message says.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("__type")
        nullableProfileTypeAdapter.toJson(writer, value.type)
        writer.name("display")
        nullableProfileDisplayResponseAdapter.toJson(writer, value.display)
        writer.name("info")
        nullableProfileInfoResponseAdapter.toJson(writer, value.info)
        writer.name("profile")
        nullableProfileNamesResponseAdapter.toJson(writer, value.profile)
        writer.endObject()
    }
}
