/*
 * Converts DetachSocialProfileResponse to and from a JSON object that holds a nested profile
 * object and an error object. Reading hands each value to the adapter the supplied Moshi returns
 * for its type, so the inner login and result fields are parsed by the nested adapter's own loop.
 * Writing mirrors this and emits profile, then error. A key that is absent leaves its field null,
 * and the response is built only after the whole object has been consumed.
 */
package ru.rambler.auth.data.models.response.detach

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import ru.rambler.auth.data.models.base.ErrorResponse

class DetachSocialProfileResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<DetachSocialProfileResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("profile", "error")

    private val nullableDetachSocialProfileDataResponseAdapter:
        JsonAdapter<DetachSocialProfileDataResponse?> =
        moshi.adapter(
            DetachSocialProfileDataResponse::class.java,
            emptySet(),
            "profile"
        )

    private val nullableErrorResponseAdapter: JsonAdapter<ErrorResponse?> =
        moshi.adapter(ErrorResponse::class.java, emptySet(), "error")

    override fun toString(): String =
        buildString(49) {
            append("GeneratedJsonAdapter(").append("DetachSocialProfileResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): DetachSocialProfileResponse {
        reader.beginObject()
        var profile: DetachSocialProfileDataResponse? = null
        var error: ErrorResponse? = null

        while (reader.hasNext()) {
            // selectName gives -1 for any key other than profile and error. Skipping both the name
            // and its value keeps the reader aligned on the next key. If a key appears twice, the
            // later value overwrites the earlier one.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> profile = nullableDetachSocialProfileDataResponseAdapter.fromJson(reader)
                1 -> error = nullableErrorResponseAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return DetachSocialProfileResponse(profile, error)
    }

    override fun toJson(writer: JsonWriter, value: DetachSocialProfileResponse?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("profile")
        nullableDetachSocialProfileDataResponseAdapter.toJson(writer, value.profile)
        writer.name("error")
        nullableErrorResponseAdapter.toJson(writer, value.error)
        writer.endObject()
    }
}
