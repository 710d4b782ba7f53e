/*
 * Maps ProfileSessionResponse to and from a JSON object with the keys credentials, deletion_key
 * and valid_for, each routed through its own nullable Moshi adapter. fromJson starts every field
 * as null and assigns each one by the index that selectName returns. It skips any other key with
 * its value, so a partial object decodes without error. toJson writes the three names in the order
 * of options.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ProfileSessionResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProfileSessionResponse>() {
    /**
     * Positions 0, 1 and 2 in this list are the branch numbers in fromJson, so adding or
     * reordering a key means changing both places.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("credentials", "deletion_key", "valid_for")
    private val nullableProfileCredentialsResponseAdapter: JsonAdapter<ProfileCredentialsResponse?>
            = moshi.adapter(ProfileCredentialsResponse::class.java, emptySet(), "credentials")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "deletionKey")
    /**
     * javaObjectType asks for the boxed java.lang.Long, the only form that can hold the null this
     * field allows.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "validFor")

    /**
     * The capacity of 44 is 21 prefix characters, 22 for ProfileSessionResponse and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ProfileSessionResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ProfileSessionResponse {
        var credentials: ProfileCredentialsResponse? = null
        var deletionKey: String? = null
        var validFor: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> credentials = nullableProfileCredentialsResponseAdapter.fromJson(reader)
                1 -> deletionKey = nullableStringAdapter.fromJson(reader)
                2 -> validFor = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProfileSessionResponse(
            credentials = credentials,
            deletionKey = deletionKey,
            validFor = validFor
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProfileSessionResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("credentials")
        nullableProfileCredentialsResponseAdapter.toJson(writer, value_.credentials)
        writer.name("deletion_key")
        nullableStringAdapter.toJson(writer, value_.deletionKey)
        writer.name("valid_for")
        nullableLongAdapter.toJson(writer, value_.validFor)
        writer.endObject()
    }
}
