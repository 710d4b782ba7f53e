/*
 * Moshi adapter for ProfileAvatarsResponse that decodes metadata and error through their own
 * adapters and skips every other name. Only metadata has a default, so the mask tracks just that
 * field and chooses between the direct and the reflective constructor. toJson writes both fields
 * back.
 */
package ru.rambler.auth.data.models.response.avatar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.rambler.auth.data.models.base.ErrorResponse

internal class ProfileAvatarsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProfileAvatarsResponse>() {
    /**
     * Index 0 is metadata and index 1 is error, matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metadata", "error")

    private val nullableAvatarsMetadataResponseAdapter: JsonAdapter<AvatarsMetadataResponse?> =
        moshi.adapter<AvatarsMetadataResponse?>(AvatarsMetadataResponse::class.java, emptySet(), "metadata")

    private val nullableErrorResponseAdapter: JsonAdapter<ErrorResponse?> =
        moshi.adapter<ErrorResponse?>(ErrorResponse::class.java, emptySet(), "error")

    @Volatile
    private var constructorRef: Constructor<ProfileAvatarsResponse>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ProfileAvatarsResponse").append(')') }

    override fun fromJson(reader: JsonReader): ProfileAvatarsResponse {
        var metadata: AvatarsMetadataResponse? = null
        var error: ErrorResponse? = null
        // Only bit 0, which stands for metadata, is ever cleared.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    metadata = this.nullableAvatarsMetadataResponseAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    // Because error has no default parameter, no bit is cleared here, and if the
                    // name is absent error stays null and is passed as null.
                    error = this.nullableErrorResponseAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // For example, a body with only error leaves mask at -1, so metadata comes from its
        // default through reflection. Any body that contains metadata gives 0xfffffffe and the
        // direct call.
        if (mask == 0xfffffffe.toInt()) {
            return ProfileAvatarsResponse(
                metadata = metadata,
                error = error,
            )
        } else {
            // Signature of the synthetic defaults constructor, which is cached after the first
            // lookup.
            val localConstructor: Constructor<ProfileAvatarsResponse> = this.constructorRef
                ?: ProfileAvatarsResponse::class.java.getDeclaredConstructor(AvatarsMetadataResponse::class.java,
                        ErrorResponse::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
            // The mask covers only metadata, so error is passed as read, and the final null fills
            // the marker parameter.
            return localConstructor.newInstance(
                metadata,
                error,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProfileAvatarsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metadata")
        this.nullableAvatarsMetadataResponseAdapter.toJson(writer, value_.metadata)
        writer.name("error")
        this.nullableErrorResponseAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
