/*
 * Maps AttachSocialProfileResponse to and from a JSON object with five keys, delegating each value
 * to a nested adapter obtained from the Moshi instance at construction. fromJson walks the
 * object's members in whatever order they arrive, keeps the last value seen for each known key and
 * skips the rest, then calls the constructor with nulls for missing keys. toJson writes the five
 * keys in the order of options.
 */
package ru.rambler.auth.data.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ru.rambler.auth.data.models.base.ErrorResponse
import ru.rambler.auth.data.models.response.profile.SocialProfilesProperty

public class AttachSocialProfileResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AttachSocialProfileResponse>() {
    /**
     * Indexes 0 to 4 here must line up with the when branches in fromJson and with the snake_case
     * key names written by toJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("linked_account",
            "data", "profile_created", "status", "error")

    private val nullableSocialProfilesPropertyAdapter:
            JsonAdapter<SocialProfilesProperty?> =
            moshi.adapter(SocialProfilesProperty::class.java, emptySet(), "linkedAccount")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "data")

    /**
     * Requesting the boxed Long class gives an adapter that accepts JSON null, matching the Long?
     * property.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "profileCreated")

    private val nullableErrorResponseAdapter: JsonAdapter<ErrorResponse?> =
            moshi.adapter(ErrorResponse::class.java, emptySet(), "error")

    /**
     * 49 = 21 prefix characters + 27 for the class name + 1 for the parenthesis.
     */
    public override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("AttachSocialProfileResponse").append(')') }

    public override fun fromJson(reader: JsonReader): AttachSocialProfileResponse {
        var linkedAccount: SocialProfilesProperty? = null
        var data: String? = null
        var profileCreated: Long? = null
        var status: String? = null
        var error: ErrorResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    linkedAccount = nullableSocialProfilesPropertyAdapter.fromJson(reader)
                }
                1 -> {
                    data = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    profileCreated = nullableLongAdapter.fromJson(reader)
                }
                3 -> {
                    status = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    error = nullableErrorResponseAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys need both calls: skipName consumes the name and skipValue the
                    // whole value, including nested objects or arrays, so the loop stays aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AttachSocialProfileResponse(
            linkedAccount = linkedAccount,
            data = data,
            profileCreated = profileCreated,
            status = status,
            error = error
        )
    }

    public override fun toJson(writer: JsonWriter, `value`: AttachSocialProfileResponse?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Whether null fields appear in the output depends on the writer's serializeNulls setting,
        // since otherwise JsonWriter drops a name followed by a null value.
        writer.beginObject()
        writer.name("linked_account")
        nullableSocialProfilesPropertyAdapter.toJson(writer, `value`.linkedAccount)
        writer.name("data")
        nullableStringAdapter.toJson(writer, `value`.data)
        writer.name("profile_created")
        nullableLongAdapter.toJson(writer, `value`.profileCreated)
        writer.name("status")
        nullableStringAdapter.toJson(writer, `value`.status)
        writer.name("error")
        nullableErrorResponseAdapter.toJson(writer, `value`.error)
        writer.endObject()
    }
}
