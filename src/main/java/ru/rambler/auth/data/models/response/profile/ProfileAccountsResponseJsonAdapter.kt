/*
 * Reads and writes ProfileAccountsResponse as a JSON object whose email and phone keys each hold
 * an array of strings. One list adapter, built from a parameterized List<String> type, serves both
 * keys in fromJson and in toJson. The loop assigns each value by its options index and builds the
 * response after the object ends.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProfileAccountsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileAccountsResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("email", "phone")

    /**
     * Types.newParameterizedType keeps the String element type, which a plain List class would
     * lose. The label says emails, but the same instance also reads and writes phones.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "emails"
        )

    override fun toString(): String =
        buildString(45) {
            append("GeneratedJsonAdapter(").append("ProfileAccountsResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): ProfileAccountsResponse {
        reader.beginObject()
        var emails: List<String>? = null
        var phones: List<String>? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> emails = nullableListOfStringAdapter.fromJson(reader)
                1 -> phones = nullableListOfStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ProfileAccountsResponse(emails, phones)
    }

    override fun toJson(writer: JsonWriter, value: ProfileAccountsResponse?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("email")
        nullableListOfStringAdapter.toJson(writer, value.emails)
        writer.name("phone")
        nullableListOfStringAdapter.toJson(writer, value.phones)
        writer.endObject()
    }
}
