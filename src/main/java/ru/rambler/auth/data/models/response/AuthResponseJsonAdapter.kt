/*
 * Converts AuthResponse to and from JSON, mapping the key rsid to the rsId property and error to
 * the nested ErrorResponse adapter. fromJson reads one object, ignoring keys other than these two
 * and leaving absent ones null, then constructs the result directly. toJson writes both keys.
 */
package ru.rambler.auth.data.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ru.rambler.auth.data.models.base.ErrorResponse

public class AuthResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("rsid", "error")

    /**
     * The last argument is the property name, not the JSON key; the key rsid comes from options.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "rsId")

    private val nullableErrorResponseAdapter: JsonAdapter<ErrorResponse?> =
            moshi.adapter(ErrorResponse::class.java, emptySet(), "error")

    /**
     * 34 is the exact length: 21 prefix characters, 12 for AuthResponse and the parenthesis.
     */
    public override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("AuthResponse").append(')') }

    public override fun fromJson(reader: JsonReader): AuthResponse {
        var rsId: String? = null
        var error: ErrorResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rsId = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    error = nullableErrorResponseAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AuthResponse(
            rsId = rsId,
            error = error
        )
    }

    public override fun toJson(writer: JsonWriter, `value`: AuthResponse?) {
        // Writing a null AuthResponse throws; wrap the adapter with nullSafe() to emit JSON null.
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rsid")
        nullableStringAdapter.toJson(writer, `value`.rsId)
        writer.name("error")
        nullableErrorResponseAdapter.toJson(writer, `value`.error)
        writer.endObject()
    }
}
