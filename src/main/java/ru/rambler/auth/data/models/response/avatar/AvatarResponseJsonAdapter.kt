/*
 * Reads and writes AvatarResponse as a JSON object for Moshi. fromJson walks the object once and
 * matches each name by its position in options. It decodes each known value with a delegate
 * adapter and clears one mask bit for each name it sees. The mask then selects either the plain
 * constructor or a cached reflective one that fills unseen parameters from their Kotlin defaults.
 * toJson writes all six fields back under the same JSON names.
 */
package ru.rambler.auth.data.models.response.avatar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AvatarResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AvatarResponse>() {
    /**
     * The order here fixes the indices that selectName returns, from 0 for ctime to 5 for size,
     * and these match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ctime", "isActive", "key", "md5", "mime_type",
        "size")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
        emptySet(), "cTime")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "isActiveValue")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "key")

    /**
     * Holds the defaults constructor after its first lookup, and is volatile so other threads see
     * the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<AvatarResponse>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("AvatarResponse").append(')') }

    override fun fromJson(reader: JsonReader): AvatarResponse {
        var cTime: Long? = null
        var isActiveValue: Int? = null
        var key: String? = null
        var md5: String? = null
        var mimeType: String? = null
        var size: Long? = null
        // Every bit starts set. Bit n is cleared when the name at options index n is read, even if
        // its value is JSON null, and a repeated name overwrites the earlier value.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown names are dropped along with their whole value, including any nested
                    // objects.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    cTime = this.nullableLongAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    isActiveValue = this.nullableIntAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    key = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and (4.inv())
                }
                3 -> {
                    md5 = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and (8.inv())
                }
                4 -> {
                    mimeType = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and (16.inv())
                }
                5 -> {
                    size = this.nullableLongAdapter.fromJson(reader)
                    mask = mask and (32.inv())
                }
            }
        }
        reader.endObject()
        // When all six names are seen, only the low six bits are cleared, giving 0xffffffc0, so no
        // default is needed. For example, with only key and md5 present, -1 has bits 2 and 3
        // cleared, giving 0xfffffff3, which takes the else branch.
        if (mask == 0xffffffc0.toInt()) {
            return AvatarResponse(
                cTime = cTime,
                isActiveValue = isActiveValue,
                key = key,
                md5 = md5,
                mimeType = mimeType,
                size = size,
            )
        } else {
            // The lookup matches the synthetic Kotlin constructor, which takes the six parameter
            // types, an int mask and a DefaultConstructorMarker.
            val localConstructor: Constructor<AvatarResponse> = this.constructorRef
                ?: AvatarResponse::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Parameters whose mask bit is still set get their declared default, which is null
            // here, and the trailing null fills the marker slot.
            return localConstructor.newInstance(
                cTime,
                isActiveValue,
                key,
                md5,
                mimeType,
                size,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AvatarResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six names are always written, but for a null value Moshi drops the name unless the
        // writer serializes nulls.
        writer.beginObject()
        writer.name("ctime")
        this.nullableLongAdapter.toJson(writer, value_.cTime)
        writer.name("isActive")
        this.nullableIntAdapter.toJson(writer, value_.isActiveValue)
        writer.name("key")
        this.nullableStringAdapter.toJson(writer, value_.key)
        writer.name("md5")
        this.nullableStringAdapter.toJson(writer, value_.md5)
        writer.name("mime_type")
        this.nullableStringAdapter.toJson(writer, value_.mimeType)
        writer.name("size")
        this.nullableLongAdapter.toJson(writer, value_.size)
        writer.endObject()
    }
}
