/*
 * Converts between SessionCopyInfoDataResponse and JSON objects holding ctime, domain, ip and
 * user_agent. A Long delegate handles ctime, and a single String delegate handles the other three.
 * Both delegates come from the Moshi instance at construction. fromJson leaves any absent key null
 * and ignores unknown keys, and toJson writes the four keys in the order of options.
 */
package ru.rambler.auth.data.models.response.session_copy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SessionCopyInfoDataResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SessionCopyInfoDataResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "ctime",
        "domain",
        "ip",
        "user_agent",
    )

    /**
     * The boxed Long adapter lets a JSON null for ctime read as a null time instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "time")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "domain")

    /**
     * The capacity of 49 is the exact result length: 21 prefix characters, 27 for the type name
     * and one for the parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("SessionCopyInfoDataResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): SessionCopyInfoDataResponse {
        var time: Long? = null
        var domain: String? = null
        var ip: String? = null
        var userAgent: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Branch numbers follow the positions in options: ctime is 0 and user_agent is 3.
                0 -> time = nullableLongAdapter.fromJson(reader)
                1 -> domain = nullableStringAdapter.fromJson(reader)
                2 -> ip = nullableStringAdapter.fromJson(reader)
                3 -> userAgent = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SessionCopyInfoDataResponse(
            time = time,
            domain = domain,
            ip = ip,
            userAgent = userAgent,
        )
    }

    override fun toJson(writer: JsonWriter, value_: SessionCopyInfoDataResponse?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("ctime")
        nullableLongAdapter.toJson(writer, value_.time)
        writer.name("domain")
        nullableStringAdapter.toJson(writer, value_.domain)
        writer.name("ip")
        nullableStringAdapter.toJson(writer, value_.ip)
        writer.name("user_agent")
        nullableStringAdapter.toJson(writer, value_.userAgent)
        writer.endObject()
    }
}
