/*
 * Reads and writes a SessionCopyCreateAuthTokenRequest as a JSON object with the keys rsid,
 * session_copy_request and status. The two string fields share one String adapter, while status
 * goes through the CopySessionStatus adapter from the same Moshi instance. fromJson scans names in
 * any order and stores each known value in a nullable local, skipping unknown entries. It builds
 * the request only after endObject, so every key must be present and non-null. toJson writes the
 * three keys in a fixed order.
 */
package ru.rambler.auth.data.models.request.session_copy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SessionCopyCreateAuthTokenRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<SessionCopyCreateAuthTokenRequest>() {
    /**
     * These positions are the indices selectName returns: 0 for rsid, 1 for session_copy_request
     * and 2 for status.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(

        "rsid",
        "session_copy_request",
        "status",
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "rsId")

    /**
     * How a status string becomes a constant depends on what this Moshi instance resolves for the
     * enum. getByValue is not called here.
     */
    private val copySessionStatusAdapter: JsonAdapter<CopySessionStatus> =
        moshi.adapter(CopySessionStatus::class.java, emptySet(), "status")

    override fun toString(): String {
        return ("GeneratedJsonAdapter(" + "SessionCopyCreateAuthTokenRequest" + ')')
    }

    override fun fromJson(reader: JsonReader): SessionCopyCreateAuthTokenRequest {
        reader.beginObject()
        var rsId: String? = null
        var sessionCopyToken: String? = null
        var status: CopySessionStatus? = null

        while (reader.hasNext()) {
            // If a key repeats, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    rsId = stringAdapter.fromJson(reader)
                    if (rsId == null) {
                        throw Util.unexpectedNull("rsId", "rsid", reader)
                    }
                }

                1 -> {
                    sessionCopyToken = stringAdapter.fromJson(reader)
                    if (sessionCopyToken == null) {
                        throw Util.unexpectedNull(
                            "sessionCopyToken",
                            "session_copy_request",
                            reader
                        )
                    }
                }

                2 -> {
                    status = copySessionStatusAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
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
        // Arguments are evaluated in order, so an object missing both rsid and status reports
        // rsid.
        return SessionCopyCreateAuthTokenRequest(
            rsId = rsId ?: throw Util.missingProperty("rsId", "rsid", reader),
            sessionCopyToken = sessionCopyToken
                ?: throw Util.missingProperty("sessionCopyToken", "session_copy_request", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: SessionCopyCreateAuthTokenRequest?) {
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
        writer.name("status")
        copySessionStatusAdapter.toJson(writer, value.status)
        writer.endObject()
    }
}
