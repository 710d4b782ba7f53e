/*
 * Converts a SessionRequest to and from a JSON object that holds one string under the key rsid.
 * Reading walks the object's names and keeps the one known value. It skips every other entry and
 * builds the request only after the object is closed. Writing always emits exactly that one key.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SessionRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SessionRequest>() {
    /**
     * Index 0 in selectName below matches rsid, and any other name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rsid")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "rsId")

    override fun toString(): String {
        return ("GeneratedJsonAdapter(" + "SessionRequest" + ')')
    }

    override fun fromJson(reader: JsonReader): SessionRequest {
        reader.beginObject()
        var rsId: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rsId = stringAdapter.fromJson(reader)
                    // An explicit JSON null for rsid fails here. A missing key is a separate case,
                    // caught when the object is built.
                    if (rsId == null) {
                        throw Util.unexpectedNull("rsId", "rsid", reader)
                    }
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SessionRequest(
            rsId = rsId ?: throw Util.missingProperty("rsId", "rsid", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: SessionRequest?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("rsid")
        stringAdapter.toJson(writer, value.rsId)
        writer.endObject()
    }
}
