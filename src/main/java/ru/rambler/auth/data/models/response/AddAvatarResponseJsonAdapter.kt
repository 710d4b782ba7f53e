/*
 * Converts AddAvatarResponse to and from JSON with Moshi. fromJson reads one object, routing each
 * recognised key through the options table to a nested adapter and skipping unknown keys, while a
 * bitmask records which of the four defaulted fields appeared. When all four appeared it calls the
 * constructor directly; otherwise it calls Kotlin's default-arguments constructor, found by
 * reflection and cached. toJson writes all five keys in a fixed order.
 */
package ru.rambler.auth.data.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.rambler.auth.data.models.base.ErrorResponse

public class AddAvatarResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AddAvatarResponse>() {
    /**
     * The order of these names fixes the indexes selectName returns, so it must match the branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "key", "md5", "status", "error")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val nullableErrorResponseAdapter: JsonAdapter<ErrorResponse?> =
            moshi.adapter(ErrorResponse::class.java, emptySet(), "error")

    /**
     * Volatile so a constructor cached by one thread is seen by others; two threads racing on a
     * first call may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<AddAvatarResponse>? = null

    /**
     * The capacity 39 is the exact length: 21 characters of prefix, 17 of the class name and the
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("AddAvatarResponse").append(')') }

    public override fun fromJson(reader: JsonReader): AddAvatarResponse {
        var id: String? = null
        var key: String? = null
        var md5: String? = null
        var status: String? = null
        var error: ErrorResponse? = null
        // All bits start set and each present field clears its own bit, e.g. id is 0x1 and status
        // 0x8; error has no default and so no bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0001.inv()
                }
                1 -> {
                    key = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0002.inv()
                }
                2 -> {
                    md5 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0004.inv()
                }
                3 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0008.inv()
                }
                4 -> {
                    error = nullableErrorResponseAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // every parameter with a default value was present in the JSON
        if (mask0 == 0x0000_000f.inv()) {
            return AddAvatarResponse(
                id = id,
                key = key,
                md5 = md5,
                status = status,
                error = error
            )
        } else {
            // Bits still set tell this constructor to use the default for that parameter: with
            // only id and md5 in the JSON, mask0 is ~0x5, so key and status fall back to null.
            val localConstructor: Constructor<AddAvatarResponse> = this.constructorRef ?:
                    AddAvatarResponse::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java,
                String::class.java, String::class.java, ErrorResponse::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(id, key, md5, status, error, mask0, null)
        }
    }

    public override fun toJson(writer: JsonWriter, `value`: AddAvatarResponse?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, `value`.id)
        writer.name("key")
        nullableStringAdapter.toJson(writer, `value`.key)
        writer.name("md5")
        nullableStringAdapter.toJson(writer, `value`.md5)
        writer.name("status")
        nullableStringAdapter.toJson(writer, `value`.status)
        writer.name("error")
        nullableErrorResponseAdapter.toJson(writer, `value`.error)
        writer.endObject()
    }
}
