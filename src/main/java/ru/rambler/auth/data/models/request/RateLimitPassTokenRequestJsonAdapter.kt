/*
 * Converts RateLimitPassTokenRequest to and from a JSON object with the keys __rpcOrderId,
 * __rpcOrderValue and parameters, which map to the Kotlin names orderId, orderValue and
 * parameters. The parameters value is read and written by whichever adapter Moshi supplies for
 * RateLimitPassTokenParameters, so the nested object follows that adapter's rules. Unknown keys
 * are skipped, and a known key that is missing or null makes reading fail.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RateLimitPassTokenRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RateLimitPassTokenRequest>() {
    /**
     * Indices 0, 1 and 2 here are the branch numbers in fromJson. Reordering these names without
     * renumbering the branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("__rpcOrderId", "__rpcOrderValue", "parameters")
    /**
     * orderId and orderValue share this one String adapter.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "orderId")
    private val rateLimitPassTokenParametersAdapter: JsonAdapter<RateLimitPassTokenParameters> =
        moshi.adapter(RateLimitPassTokenParameters::class.java, emptySet(), "parameters")
    /**
     * 47 is the exact text length: 21 for the prefix, 25 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("RateLimitPassTokenRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): RateLimitPassTokenRequest {
        var orderId: String? = null
        var orderValue: String? = null
        var parameters: RateLimitPassTokenParameters? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Errors give both the Kotlin name and the JSON key, for example orderId and
                // __rpcOrderId, so a failure can be traced from either side.
                0 -> orderId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("orderId", "__rpcOrderId", reader)
                1 -> orderValue = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("orderValue", "__rpcOrderValue", reader)
                2 -> parameters = rateLimitPassTokenParametersAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("parameters", "parameters", reader)
                -1 -> {
                    // Unknown name: skip it together with its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing checks run in the written argument order. If several keys are absent,
        // orderId is the one reported.
        return RateLimitPassTokenRequest(
            orderId = orderId ?: throw Util.missingProperty("orderId", "__rpcOrderId", reader),
            orderValue = orderValue ?: throw Util.missingProperty("orderValue", "__rpcOrderValue", reader),
            parameters = parameters ?: throw Util.missingProperty("parameters", "parameters", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RateLimitPassTokenRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("__rpcOrderId")
        stringAdapter.toJson(writer, value_.orderId)
        writer.name("__rpcOrderValue")
        stringAdapter.toJson(writer, value_.orderValue)
        writer.name("parameters")
        rateLimitPassTokenParametersAdapter.toJson(writer, value_.parameters)
        writer.endObject()
    }
}
