/*
 * Moshi adapter for AvatarsMetadataResponse, whose single avatars field is a map. fromJson reads
 * only that name and skips all others, and a one-bit mask records whether it appeared. toJson
 * writes the field back under the same name.
 */
package ru.rambler.auth.data.models.response.avatar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AvatarsMetadataResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AvatarsMetadataResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("avatars")

    /**
     * The parameterized Map<String, AvatarResponse> type makes Moshi decode each map value as an
     * AvatarResponse.
     */
    private val nullableMapOfStringAvatarResponseAdapter: JsonAdapter<Map<String, AvatarResponse>?> =
        moshi.adapter<Map<String, AvatarResponse>?>(
          Types.newParameterizedType(Map::class.java, String::class.java, AvatarResponse::class.java),
          emptySet(), "avatars")

    @Volatile
    private var constructorRef: Constructor<AvatarsMetadataResponse>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("AvatarsMetadataResponse").append(')') }

    override fun fromJson(reader: JsonReader): AvatarsMetadataResponse {
        var avatars: Map<String, AvatarResponse>? = null
        // Bit 0 stands for avatars and is cleared when the name is read, even if its value is JSON
        // null.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    avatars = this.nullableMapOfStringAvatarResponseAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
            }
        }
        reader.endObject()
        // A value of 0xfffffffe means avatars was present, so the constructor is called directly.
        // Otherwise mask stays -1 and the reflective path applies the default.
        if (mask == 0xfffffffe.toInt()) {
            return AvatarsMetadataResponse(
                avatars = avatars,
            )
        } else {
            // Cached synthetic defaults constructor that takes the map, the mask and a
            // DefaultConstructorMarker, with null passed for the marker below.
            val localConstructor: Constructor<AvatarsMetadataResponse> = this.constructorRef
                ?: AvatarsMetadataResponse::class.java.getDeclaredConstructor(Map::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                avatars,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AvatarsMetadataResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // A null map is dropped together with its name unless the writer serializes nulls.
        writer.beginObject()
        writer.name("avatars")
        this.nullableMapOfStringAvatarResponseAdapter.toJson(writer, value_.avatars)
        writer.endObject()
    }
}
