/*
 * Reads and writes a SessionCopyInfoRequest as a JSON object with the string keys rsid and
 * session_copy_request, both handled by one shared String adapter. fromJson scans names in any
 * order into nullable locals and skips entries it does not know. It checks presence only after
 * endObject, so both keys are required. toJson writes rsid first, then session_copy_request.
 */
package ru.rambler.auth.data.models.request.session_copy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SessionCopyInfoRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SessionCopyInfoRequest>() {
    /**
     * selectName returns 0 for rsid, 1 for session_copy_request, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "rsid",
        "session_copy_request",
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "rsId")

    override fun toString(): String {
        return ("GeneratedJsonAdapter(" + "SessionCopyInfoRequest" + ')')
    }

    override fun fromJson(reader: JsonReader): SessionCopyInfoRequest {
        reader.beginObject()
        var rsId: String? = null
        var sessionCopyToken: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rsId = stringAdapter.fromJson(reader)
                    if (rsId == null) {
                        throw Util.unexpectedNull("rsId", "rsid", reader)
                    }
                }

                1 -> {
                    sessionCopyToken = stringAdapter.fromJson(reader)
                    // An explicit null fails at once with unexpectedNull. An absent key instead
                    // fails later with missingProperty.
                    if (sessionCopyToken == null) {
                        throw Util.unexpectedNull(
                            "sessionCopyToken",
                            "session_copy_request",
                            reader
                        )
                    }
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SessionCopyInfoRequest(
            rsId = rsId ?: throw Util.missingProperty("rsId", "rsid", reader),
            sessionCopyToken = sessionCopyToken
                ?: throw Util.missingProperty("sessionCopyToken", "session_copy_request", reader),
        )
    }

    /**
     * A null value is rejected rather than written as JSON null, so nullable slots need the
     * nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: SessionCopyInfoRequest?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("rsid")
        stringAdapter.toJson(writer, value.rsId)
        writer.name("session_copy_request")
        stringAdapter.toJson(writer, value.sessionCopyToken)
        writer.endObject()
    }
}
