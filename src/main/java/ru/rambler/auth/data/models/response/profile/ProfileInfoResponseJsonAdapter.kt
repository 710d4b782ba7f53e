/*
 * Converts ProfileInfoResponse to and from JSON with Moshi's streaming reader and writer. The
 * constructor gets one nested adapter from the given Moshi for each distinct property type, and
 * properties of the same type share that adapter. fromJson matches each key against a fixed
 * options table, fills local variables, and builds the object after the closing brace. toJson
 * writes all thirteen keys in a fixed order. Reading and writing use the same key spellings, so an
 * object that is parsed and written back keeps its known keys and loses any unknown ones.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class ProfileInfoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileInfoResponse>() {
    /**
     * The order here is the contract for fromJson: selectName returns a key's position in this
     * list, so "accounts" is 0 and "social_profiles" is 12. Inserting a key shifts every later
     * when branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accounts", "raw_accounts",
        "chain_id", "ctime", "contacts", "email", "emails", "last_password_mtime", "phones",
        "rambler_mail_phone", "rambler_mail_phone_timestamp", "session", "social_profiles")

    private val nullableProfileAccountsResponseAdapter: JsonAdapter<ProfileAccountsResponse?> =
        moshi.adapter(ProfileAccountsResponse::class.java, emptySet(), "accounts")

    private val nullableProfileRawAccountsResponseAdapter:
            JsonAdapter<ProfileRawAccountsResponse?> =
        moshi.adapter(ProfileRawAccountsResponse::class.java, emptySet(), "rawAccounts")

    private val nullableProfileChainIdResponseAdapter: JsonAdapter<ProfileChainIdResponse?> =
        moshi.adapter(ProfileChainIdResponse::class.java, emptySet(), "chainId")

    /**
     * javaObjectType asks for the boxed Long so the adapter can hold null. The same adapter serves
     * ctime, last_password_mtime and rambler_mail_phone_timestamp.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "creationTime")

    private val nullableListOfProfileContactsResponseAdapter:
            JsonAdapter<List<ProfileContactsResponse>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ProfileContactsResponse::class.java), emptySet(), "contacts")

    /**
     * Shared by email and rambler_mail_phone.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "email")

    private val nullableProfileEmailResponseAdapter: JsonAdapter<ProfileEmailResponse?> =
        moshi.adapter(ProfileEmailResponse::class.java, emptySet(), "emails")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "phones")

    private val nullableProfileSessionResponseAdapter:
            JsonAdapter<ProfileSessionResponse?> =
        moshi.adapter(ProfileSessionResponse::class.java, emptySet(), "session")

    private val nullableListOfSocialProfilesResponseAdapter:
            JsonAdapter<List<SocialProfilesResponse>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SocialProfilesResponse::class.java),
            emptySet(), "socialProfiles")

    /**
     * The capacity 41 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 19 for "ProfileInfoResponse" and 1 for ")".
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ProfileInfoResponse").append(')')
    }

    /**
     * Every local starts as null and is set only when its key appears. A missing key therefore
     * stays null, and if a key repeats, the last value read wins.
     */
    override fun fromJson(reader: JsonReader): ProfileInfoResponse {
        var accounts: ProfileAccountsResponse? = null
        var rawAccounts: ProfileRawAccountsResponse? = null
        var chainId: ProfileChainIdResponse? = null
        var creationTime: Long? = null
        var contacts: List<ProfileContactsResponse>? = null
        var email: String? = null
        var emails: ProfileEmailResponse? = null
        var lastPasswordMTime: Long? = null
        var phones: List<String>? = null
        var ramblerMailPhone: String? = null
        var ramblerMailPhoneTimestamp: Long? = null
        var session: ProfileSessionResponse? = null
        var socialProfiles: List<SocialProfilesResponse>? = null
        reader.beginObject()
        // selectName returns 0 to 12 for a known key and -1 for any other name, so these branches
        // cover every result.
        while (reader.hasNext()) when (reader.selectName(options)) {
            0 -> accounts = nullableProfileAccountsResponseAdapter.fromJson(reader)
            1 -> rawAccounts = nullableProfileRawAccountsResponseAdapter.fromJson(reader)
            2 -> chainId = nullableProfileChainIdResponseAdapter.fromJson(reader)
            3 -> creationTime = nullableLongAdapter.fromJson(reader)
            4 -> contacts = nullableListOfProfileContactsResponseAdapter.fromJson(reader)
            5 -> email = nullableStringAdapter.fromJson(reader)
            6 -> emails = nullableProfileEmailResponseAdapter.fromJson(reader)
            7 -> lastPasswordMTime = nullableLongAdapter.fromJson(reader)
            8 -> phones = nullableListOfStringAdapter.fromJson(reader)
            9 -> ramblerMailPhone = nullableStringAdapter.fromJson(reader)
            10 -> ramblerMailPhoneTimestamp = nullableLongAdapter.fromJson(reader)
            11 -> session = nullableProfileSessionResponseAdapter.fromJson(reader)
            12 -> socialProfiles = nullableListOfSocialProfilesResponseAdapter.fromJson(reader)
            -1 -> {
                // The unknown key and then its value are both discarded, which leaves the reader
                // at the next name so the loop can continue.
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        // No key is required and nothing is validated, so an empty JSON object yields an instance
        // with all thirteen properties null.
        return ProfileInfoResponse(accounts = accounts, rawAccounts = rawAccounts,
            chainId = chainId, creationTime = creationTime, contacts = contacts, email = email,
            emails = emails, lastPasswordMTime = lastPasswordMTime, phones = phones,
            ramblerMailPhone = ramblerMailPhone,
            ramblerMailPhoneTimestamp = ramblerMailPhoneTimestamp, session = session,
            socialProfiles = socialProfiles)
    }

    /**
     * A null value_ is rejected with a NullPointerException. Callers that need to write null must
     * use this adapter's nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: ProfileInfoResponse?) {
        if (value_ == null) return writer.run {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name is written before its value, and null properties are still passed to the
        // nested adapters. Whether a null key appears in the output then depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("accounts")
        nullableProfileAccountsResponseAdapter.toJson(writer, value_.accounts)
        writer.name("raw_accounts")
        nullableProfileRawAccountsResponseAdapter.toJson(writer, value_.rawAccounts)
        writer.name("chain_id")
        nullableProfileChainIdResponseAdapter.toJson(writer, value_.chainId)
        writer.name("ctime")
        nullableLongAdapter.toJson(writer, value_.creationTime)
        writer.name("contacts")
        nullableListOfProfileContactsResponseAdapter.toJson(writer, value_.contacts)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("emails")
        nullableProfileEmailResponseAdapter.toJson(writer, value_.emails)
        writer.name("last_password_mtime")
        nullableLongAdapter.toJson(writer, value_.lastPasswordMTime)
        writer.name("phones")
        nullableListOfStringAdapter.toJson(writer, value_.phones)
        writer.name("rambler_mail_phone")
        nullableStringAdapter.toJson(writer, value_.ramblerMailPhone)
        writer.name("rambler_mail_phone_timestamp")
        nullableLongAdapter.toJson(writer, value_.ramblerMailPhoneTimestamp)
        writer.name("session")
        nullableProfileSessionResponseAdapter.toJson(writer, value_.session)
        writer.name("social_profiles")
        nullableListOfSocialProfilesResponseAdapter.toJson(writer, value_.socialProfiles)
        writer.endObject()
    }
}
