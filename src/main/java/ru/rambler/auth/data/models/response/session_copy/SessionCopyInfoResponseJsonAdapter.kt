/*
 * Reads and writes SessionCopyInfoResponse as a JSON object with the keys session_copy_info and
 * error. Each nested object is passed to an adapter fetched from Moshi at construction. fromJson
 * accepts the keys in any order, skips any others, and builds the response once the object closes.
 * toJson writes both keys in the order of options.
 */
package ru.rambler.auth.data.models.response.session_copy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import ru.rambler.auth.data.models.base.ErrorResponse

class SessionCopyInfoResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SessionCopyInfoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "session_copy_info",
        "error",
    )

    private val nullableSessionCopyInfoDataResponseAdapter:
            JsonAdapter<SessionCopyInfoDataResponse?> =
        moshi.adapter<SessionCopyInfoDataResponse?>(
            SessionCopyInfoDataResponse::class.java,
            emptySet(),
            "sessionCopyInfo"
        )

    private val nullableErrorResponseAdapter: JsonAdapter<ErrorResponse?> =
        moshi.adapter<ErrorResponse?>(ErrorResponse::class.java, emptySet(), "error")

    /**
     * The capacity of 45 is 21 + 23 + 1, the length of the text built.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("SessionCopyInfoResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): SessionCopyInfoResponse {
        var sessionCopyInfo: SessionCopyInfoDataResponse? = null
        var error: ErrorResponse? = null
        // Both locals may stay null, so a reply with neither key yields a response whose
        // sessionCopyInfo and error are both null.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> sessionCopyInfo = nullableSessionCopyInfoDataResponseAdapter.fromJson(reader)
                1 -> error = nullableErrorResponseAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SessionCopyInfoResponse(
            sessionCopyInfo = sessionCopyInfo,
            error = error,
        )
    }

    override fun toJson(writer: JsonWriter, value_: SessionCopyInfoResponse?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Both keys are named even when null; the writer's serializeNulls setting decides whether
        // a null pair is kept.
        writer.beginObject()
        writer.name("session_copy_info")
        nullableSessionCopyInfoDataResponseAdapter.toJson(writer, value_.sessionCopyInfo)
        writer.name("error")
        nullableErrorResponseAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
