/*
 * Maps JSON objects with ten known keys to SocialProfilesProperty and back, using Moshi's
 * streaming JsonReader and JsonWriter. The three delegate adapters are fetched from the Moshi
 * instance once, at construction, and reused on every call. fromJson collects values into locals
 * and builds the object only after the closing brace. toJson writes the same ten keys in a fixed
 * order. The key strings appear both in options and in toJson, so the two lists must stay in step.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SocialProfilesPropertyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SocialProfilesProperty>() {
    /**
     * selectName returns a key's position in this list, so this order fixes the numbers in the
     * when branches of fromJson; inserting a key shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "birthday",
        "extra",
        "firstname",
        "gender",
        "id",
        "lastname",
        "ip_address",
        "oauth_avatar",
        "oauth_email",
        "provider",
    )

    /**
     * One adapter serves all eight string keys; the name passed here is only the first of them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "birthday")

    private val nullableSocialProfilesExtraAdapter: JsonAdapter<SocialProfilesExtra?> =
        moshi.adapter<SocialProfilesExtra?>(SocialProfilesExtra::class.java, emptySet(), "extra")

    private val nullableProfileGenderAdapter: JsonAdapter<ProfileGender?> =
        moshi.adapter<ProfileGender?>(ProfileGender::class.java, emptySet(), "gender")

    /**
     * The builder capacity of 44 equals the output length: 21 characters of prefix, 22 for the
     * type name and one for the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("SocialProfilesProperty").append(')')
    }

    override fun fromJson(reader: JsonReader): SocialProfilesProperty {
        // Each local starts as null, so a key that never appears leaves its property null rather
        // than failing.
        var birthday: String? = null
        var extra: SocialProfilesExtra? = null
        var firstName: String? = null
        var gender: ProfileGender? = null
        var id: String? = null
        var lastName: String? = null
        var ipAddress: String? = null
        var avatar: String? = null
        var email: String? = null
        var provider: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> birthday = nullableStringAdapter.fromJson(reader)
                1 -> extra = nullableSocialProfilesExtraAdapter.fromJson(reader)
                2 -> firstName = nullableStringAdapter.fromJson(reader)
                3 -> gender = nullableProfileGenderAdapter.fromJson(reader)
                4 -> id = nullableStringAdapter.fromJson(reader)
                5 -> lastName = nullableStringAdapter.fromJson(reader)
                6 -> ipAddress = nullableStringAdapter.fromJson(reader)
                7 -> avatar = nullableStringAdapter.fromJson(reader)
                8 -> email = nullableStringAdapter.fromJson(reader)
                9 -> provider = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped as well, including any nested object or array, or
                    // the reader would be left mid-value for the next hasNext.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only after endObject has consumed the closing brace, so no partially read object
        // is returned.
        return SocialProfilesProperty(
            birthday = birthday,
            extra = extra,
            firstName = firstName,
            gender = gender,
            id = id,
            lastName = lastName,
            ipAddress = ipAddress,
            avatar = avatar,
            email = email,
            provider = provider,
        )
    }

    override fun toJson(writer: JsonWriter, value_: SocialProfilesProperty?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Every key is named even when its value is null; the writer's serializeNulls setting
        // decides whether such pairs are kept.
        writer.beginObject()
        writer.name("birthday")
        nullableStringAdapter.toJson(writer, value_.birthday)
        writer.name("extra")
        nullableSocialProfilesExtraAdapter.toJson(writer, value_.extra)
        writer.name("firstname")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("gender")
        nullableProfileGenderAdapter.toJson(writer, value_.gender)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("lastname")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("ip_address")
        nullableStringAdapter.toJson(writer, value_.ipAddress)
        writer.name("oauth_avatar")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.name("oauth_email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("provider")
        nullableStringAdapter.toJson(writer, value_.provider)
        writer.endObject()
    }
}
