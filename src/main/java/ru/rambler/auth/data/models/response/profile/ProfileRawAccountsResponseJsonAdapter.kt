/*
 * Converts ProfileRawAccountsResponse to and from JSON with Moshi. It reads only the accounts key
 * and hands the list to an adapter that Moshi resolves for List of ProfileRawAccountsItemResponse.
 * fromJson walks the object once, so a repeated key keeps its last value and a missing key leaves
 * accounts null. toJson writes that same single key.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class ProfileRawAccountsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProfileRawAccountsResponse>() {
    /**
     * selectName returns 0 for accounts and -1 for any other name, and the when below branches on
     * that number.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accounts")
    private val nullableListOfProfileRawAccountsItemResponseAdapter: JsonAdapter<List<ProfileRawAccountsItemResponse>?>
            = moshi.adapter(Types.newParameterizedType(List::class.java, ProfileRawAccountsItemResponse::class.java),
        emptySet(), "accounts")

    /**
     * The capacity of 48 is the exact length: 21 characters for the prefix, 26 for the class name
     * and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ProfileRawAccountsResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ProfileRawAccountsResponse {
        var accounts: List<ProfileRawAccountsItemResponse>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> accounts = nullableListOfProfileRawAccountsItemResponseAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProfileRawAccountsResponse(
            accounts = accounts
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProfileRawAccountsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accounts")
        nullableListOfProfileRawAccountsItemResponseAdapter.toJson(writer, value_.accounts)
        writer.endObject()
    }
}
