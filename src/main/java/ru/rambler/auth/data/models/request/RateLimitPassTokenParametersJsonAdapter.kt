/*
 * Converts RateLimitPassTokenParameters to and from a JSON object keyed method, phone and call,
 * using one Moshi adapter per field type taken from the given Moshi. fromJson collects the keys in
 * any order into nullable locals and builds the value only after the object has closed, so it
 * checks for absent keys once every key has been seen. toJson writes the three keys in one fixed
 * order.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import ru.rambler.auth.data.source.RpcMethods

class RateLimitPassTokenParametersJsonAdapter(moshi: Moshi) : JsonAdapter<RateLimitPassTokenParameters>() {
    /**
     * Indices 0, 1 and 2 of these names are the branch numbers in fromJson, so this list and the
     * branches must change together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("method", "phone", "call")
    private val rpcMethodsAdapter: JsonAdapter<RpcMethods> =
        moshi.adapter(RpcMethods::class.java, emptySet(), "method")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "phone")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "call")
    /**
     * The capacity 50 is the exact length of the text: 21 for the prefix, 28 for the type name and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("RateLimitPassTokenParameters").append(')')
    }

    override fun fromJson(reader: JsonReader): RateLimitPassTokenParameters {
        var method: RpcMethods? = null
        var phone: String? = null
        var call: Int? = null
        reader.beginObject()
        // A key seen twice keeps its later value. A key present with JSON null throws at once
        // rather than counting as absent.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> method = rpcMethodsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("method", "method", reader)
                1 -> phone = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("phone", "phone", reader)
                2 -> call = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("call", "call", reader)
                -1 -> {
                    // Unknown name: skip it together with its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key fails here, after endObject. For example, an object holding only phone and
        // call throws for method.
        return RateLimitPassTokenParameters(
            method = method ?: throw Util.missingProperty("method", "method", reader),
            phone = phone ?: throw Util.missingProperty("phone", "phone", reader),
            call = call ?: throw Util.missingProperty("call", "call", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RateLimitPassTokenParameters?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("method")
        rpcMethodsAdapter.toJson(writer, value_.method)
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phone)
        writer.name("call")
        intAdapter.toJson(writer, value_.call)
        writer.endObject()
    }
}
