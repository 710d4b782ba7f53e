/*
 * Reads and writes ProfileRawAccountsItemResponse as a flat JSON object with five string-valued
 * keys. Every field goes through the single nullable String adapter. Unknown keys are dropped when
 * reading, and all five keys are written in the fixed options order.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ProfileRawAccountsItemResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProfileRawAccountsItemResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("account_id", "account_type",
        "creation_time", "password_type", "provider")

    /**
     * This one adapter covers all five fields, because each of them is a nullable String.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "accountId")

    /**
     * The capacity 52 is 21 for "GeneratedJsonAdapter(", 30 for "ProfileRawAccountsItemResponse"
     * and 1 for ")".
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("ProfileRawAccountsItemResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ProfileRawAccountsItemResponse {
        var accountId: String? = null
        var accountType: String? = null
        var creationTime: String? = null
        var passwordType: String? = null
        var provider: String? = null
        reader.beginObject()
        // selectName yields 0 to 4 in the order of account_id, account_type, creation_time,
        // password_type and provider, or -1 for an unrecognised key that is then skipped.
        while (reader.hasNext()) when (reader.selectName(options)) {
            0 -> accountId = nullableStringAdapter.fromJson(reader)
            1 -> accountType = nullableStringAdapter.fromJson(reader)
            2 -> creationTime = nullableStringAdapter.fromJson(reader)
            3 -> passwordType = nullableStringAdapter.fromJson(reader)
            4 -> provider = nullableStringAdapter.fromJson(reader)
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        // Absent keys stay null, and a duplicated key keeps the last value read.
        return ProfileRawAccountsItemResponse(accountId = accountId, accountType = accountType,
            creationTime = creationTime, passwordType = passwordType, provider = provider)
    }

    /**
     * A null argument raises NullPointerException; nullSafe() is needed to emit JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ProfileRawAccountsItemResponse?) {
        if (value_ == null) return writer.run {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("account_id")
        nullableStringAdapter.toJson(writer, value_.accountId)
        writer.name("account_type")
        nullableStringAdapter.toJson(writer, value_.accountType)
        writer.name("creation_time")
        nullableStringAdapter.toJson(writer, value_.creationTime)
        writer.name("password_type")
        nullableStringAdapter.toJson(writer, value_.passwordType)
        writer.name("provider")
        nullableStringAdapter.toJson(writer, value_.provider)
        writer.endObject()
    }
}
