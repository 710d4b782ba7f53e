/*
 * Converts ProfileNamesResponse to and from JSON. fromJson maps the five known keys by their
 * position in a fixed options table and skips any other key. toJson writes all five keys in the
 * same order, sending null properties through the nested adapters.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ProfileNamesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileNamesResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("firstname", "lastname",
        "gender", "geoid", "birthdate")

    /**
     * One String adapter serves firstname, lastname and geoid.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "firstname")

    private val nullableProfileGenderAdapter: JsonAdapter<ProfileGender?> =
        moshi.adapter(ProfileGender::class.java, emptySet(), "gender")

    /**
     * The boxed Long type lets a missing or null birthdate stay null rather than failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "birthDate")

    /**
     * The capacity 42 is 21 for the prefix, 20 for "ProfileNamesResponse" and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ProfileNamesResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ProfileNamesResponse {
        var firstname: String? = null
        var lastname: String? = null
        var gender: ProfileGender? = null
        var geoId: String? = null
        var birthDate: Long? = null
        reader.beginObject()
        // Indices 0 to 4 follow the options order. A -1 means an unrecognised key, whose name and
        // value are both skipped.
        while (reader.hasNext()) when (reader.selectName(options)) {
            0 -> firstname = nullableStringAdapter.fromJson(reader)
            1 -> lastname = nullableStringAdapter.fromJson(reader)
            2 -> gender = nullableProfileGenderAdapter.fromJson(reader)
            3 -> geoId = nullableStringAdapter.fromJson(reader)
            4 -> birthDate = nullableLongAdapter.fromJson(reader)
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        // With no required keys, an empty object yields all five properties null. A repeated key
        // keeps its last value.
        return ProfileNamesResponse(firstname = firstname, lastname = lastname, gender = gender,
            geoId = geoId, birthDate = birthDate)
    }

    /**
     * A null argument throws instead of writing JSON null; wrap the adapter with nullSafe() for
     * nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: ProfileNamesResponse?) {
        if (value_ == null) return writer.run {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("firstname")
        nullableStringAdapter.toJson(writer, value_.firstname)
        writer.name("lastname")
        nullableStringAdapter.toJson(writer, value_.lastname)
        writer.name("gender")
        nullableProfileGenderAdapter.toJson(writer, value_.gender)
        writer.name("geoid")
        nullableStringAdapter.toJson(writer, value_.geoId)
        writer.name("birthdate")
        nullableLongAdapter.toJson(writer, value_.birthDate)
        writer.endObject()
    }
}
