/*
 * Converts EditProfileRequest to and from JSON with Moshi, mapping rsId, firstName, lastName,
 * birthday and gender to the keys rsid, firstname, lastname, birthday and gender. fromJson reads
 * keys in any order into locals and tracks in a bit mask which optional fields were present. It
 * then builds the object with the primary constructor, or, when some were absent, with the Kotlin
 * defaults constructor found by reflection and cached. toJson writes all five keys in a fixed
 * order, and the delegate adapters are resolved once at construction.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.rambler.auth.data.models.response.profile.ProfileGender

class EditProfileRequestJsonAdapter(moshi: Moshi) : JsonAdapter<EditProfileRequest>() {
    /**
     * Key order here fixes the indexes selectName returns, 0 for rsid through 4 for gender;
     * reordering it would send values to the wrong branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "rsid",
        "firstname",
        "lastname",
        "birthday", "gender"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "rsId"
    )
    /**
     * Shared by firstname and lastname; both fields accept an explicit JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "firstName"
    )
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "birthday"
    )
    private val nullableProfileGenderAdapter: JsonAdapter<ProfileGender?> = moshi.adapter(
        ProfileGender::class.java,
        emptySet(),
        "gender"
    )

    /**
     * Filled lazily on the first call that needs defaults; concurrent first calls may each look it
     * up and store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<EditProfileRequest>? = null
    override fun toString(): String {
        // Capacity 40 is the exact result length: 21 prefix characters, 18 for the class name and
        // the closing parenthesis.
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("EditProfileRequest")
                .append(')')
        }
    }

    override fun fromJson(reader: JsonReader): EditProfileRequest {
        reader.beginObject()
        // All bits start set, and each optional key seen clears its bit (1 to 4 for firstName
        // through gender), so a bit still set means that parameter takes its default; bit 0 for
        // rsId is never cleared.
        var constructorSignatureMask = -1

        var rsId: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var birthday: Long? = null
        var gender: ProfileGender? = null
        while (
            reader.hasNext()
        ) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // rsId is non-null, so a JSON null is rejected.
                    rsId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "rsId", "rsid",
                        reader
                    )
                }
                // A repeated key overwrites the earlier value, and clearing an already cleared bit
                // changes nothing.
                1 -> {
                    firstName = nullableStringAdapter.fromJson(reader)
                    constructorSignatureMask = constructorSignatureMask and 2.inv()
                }
                2 -> {
                    lastName = nullableStringAdapter.fromJson(reader)
                    constructorSignatureMask = constructorSignatureMask and 4.inv()
                }
                3 -> {
                    birthday = nullableLongAdapter.fromJson(reader)
                    constructorSignatureMask = constructorSignatureMask and 8.inv()
                }
                4 -> {
                    gender = nullableProfileGenderAdapter.fromJson(reader)
                    constructorSignatureMask = constructorSignatureMask and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffe1 is -1 with bits 1 to 4 cleared, so every optional key was present and the
        // values, explicit nulls included, go straight to the constructor; with only rsid and
        // firstname the mask is 0xfffffffd and parsing falls through to the reflective path.
        if (constructorSignatureMask == 0xffffffe1.toInt()) {
            return EditProfileRequest(
                rsId = rsId ?: throw Util.missingProperty("rsId", "rsid", reader),
                firstName = firstName,
                lastName = lastName,
                birthday = birthday,
                gender = gender
            )
        }
        // The defaults constructor takes the five values plus the mask and a marker; Kotlin uses
        // the default for each parameter whose bit is set and ignores the value passed there.
        @Suppress("UNCHECKED_CAST")
        val constructor = this.constructorRef ?:
            (EditProfileRequest::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, Long::class.javaObjectType,
                ProfileGender::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it })
        // rsId is required on both paths, so a missing rsid key fails with missingProperty here as
        // well.
        return constructor.newInstance(
            rsId ?: throw Util.missingProperty("rsId", "rsid", reader),
            firstName,
            lastName,
            birthday,
            gender,
            constructorSignatureMask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: EditProfileRequest?) {
        // The adapter refuses null itself; callers that need to write null wrap it with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; whether a null entry shows up depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("rsid")
        stringAdapter.toJson(writer, value_.rsId)
        writer.name("firstname")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("lastname")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("birthday")
        nullableLongAdapter.toJson(writer, value_.birthday)
        writer.name("gender")
        nullableProfileGenderAdapter.toJson(writer, value_.gender)
        writer.endObject()
    }
}
