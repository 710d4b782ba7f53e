/*
 * Reads and writes AdditionalPhoneResponse as a JSON object with the keys phone and error. Both
 * fields are nullable and have no defaults, so fromJson builds the object directly with whatever
 * it found, leaving absent keys null. toJson writes both keys in order.
 */
package ru.rambler.auth.data.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ru.rambler.auth.data.models.base.ErrorResponse

public class AdditionalPhoneResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdditionalPhoneResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("phone", "error")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "phone")

    private val nullableErrorResponseAdapter: JsonAdapter<ErrorResponse?> =
            moshi.adapter(ErrorResponse::class.java, emptySet(), "error")

    /**
     * Capacity 45 equals 21 prefix characters, 23 for the class name and one for the parenthesis.
     */
    public override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("AdditionalPhoneResponse").append(')') }

    public override fun fromJson(reader: JsonReader): AdditionalPhoneResponse {
        var phone: String? = null
        var error: ErrorResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name it doesn't know; a
            // repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    phone = nullableStringAdapter.fromJson(reader)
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
        return AdditionalPhoneResponse(
            phone = phone,
            error = error
        )
    }

    public override fun toJson(writer: JsonWriter, `value`: AdditionalPhoneResponse?) {
        // A null instance is rejected here; wrapping this adapter with nullSafe() is needed to
        // write JSON null instead.
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("phone")
        nullableStringAdapter.toJson(writer, `value`.phone)
        writer.name("error")
        nullableErrorResponseAdapter.toJson(writer, `value`.error)
        writer.endObject()
    }
}
