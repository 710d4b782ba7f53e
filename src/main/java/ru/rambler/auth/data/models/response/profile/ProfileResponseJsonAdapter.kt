/*
 * Reads and writes ProfileResponse JSON through Moshi, mapping the keys profile and error to two
 * nested adapters by their index in options. fromJson starts both fields as null and fills them as
 * keys appear. Absent keys stay null, a repeated key overwrites the earlier value, and any other
 * key is skipped along with its value. toJson writes both names in a fixed order.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ru.rambler.auth.data.models.base.ErrorResponse

internal class ProfileResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileResponse>() {
    /**
     * The order here must match the when branches, with profile at index 0 and error at index 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("profile", "error")
    private val nullableFullProfileResponseAdapter: JsonAdapter<FullProfileResponse?> =
        moshi.adapter(FullProfileResponse::class.java, emptySet(), "profile")
    private val nullableErrorResponseAdapter: JsonAdapter<ErrorResponse?> =
        moshi.adapter(ErrorResponse::class.java, emptySet(), "error")

    /**
     * The capacity of 37 is 21 characters for the prefix, 15 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ProfileResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ProfileResponse {
        var profile: FullProfileResponse? = null
        var error: ErrorResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> profile = nullableFullProfileResponseAdapter.fromJson(reader)
                1 -> error = nullableErrorResponseAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProfileResponse(
            profile = profile,
            error = error
        )
    }

    /**
     * Only a null top-level object is rejected. Null fields are passed on to the nested adapters,
     * and a JsonWriter with its default settings drops a null value together with its name.
     */
    override fun toJson(writer: JsonWriter, value_: ProfileResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("profile")
        nullableFullProfileResponseAdapter.toJson(writer, value_.profile)
        writer.name("error")
        nullableErrorResponseAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
