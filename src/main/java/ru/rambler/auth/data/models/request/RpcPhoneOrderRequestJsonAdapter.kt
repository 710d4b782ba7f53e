/*
 * Converts RpcPhoneOrderRequest to and from a flat JSON object with five keys. fromJson reads the
 * fields in any order into nullable locals and checks that each one is present only after the
 * object closes. toJson writes them back in the fixed order of the options list. The three String
 * fields share one adapter, while call and method use Int and RpcMethods adapters from the same
 * Moshi.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import ru.rambler.auth.data.source.RpcMethods

class RpcPhoneOrderRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RpcPhoneOrderRequest>() {
    /**
     * The branch numbers in fromJson follow this order, where call comes before method. This
     * differs from the order method, phone, call used for RateLimitPassTokenParameters, so any
     * change here means renumbering the branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("__rlPassId", "__rlPassValue", "call", "method", "phone")
    /**
     * passId, passValue and phone all read and write through this one adapter.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "passId")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "call")
    private val rpcMethodsAdapter: JsonAdapter<RpcMethods> =
        moshi.adapter(RpcMethods::class.java, emptySet(), "method")
    /**
     * 42 is the exact text length: 21 for the prefix, 20 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("RpcPhoneOrderRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): RpcPhoneOrderRequest {
        var passId: String? = null
        var passValue: String? = null
        var call: Int? = null
        var method: RpcMethods? = null
        var phone: String? = null
        reader.beginObject()
        // A repeated key keeps its later value. A key holding JSON null throws at once instead of
        // being treated as missing.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> passId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("passId", "__rlPassId", reader)
                1 -> passValue = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("passValue", "__rlPassValue", reader)
                2 -> call = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("call", "call", reader)
                3 -> method = rpcMethodsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("method", "method", reader)
                4 -> phone = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("phone", "phone", reader)
                -1 -> {
                    // Unknown name: skip it together with its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked in the order passId, passValue, call, method, phone. An empty object
        // {} therefore reports passId first.
        return RpcPhoneOrderRequest(
            passId = passId ?: throw Util.missingProperty("passId", "__rlPassId", reader),
            passValue = passValue ?: throw Util.missingProperty("passValue", "__rlPassValue", reader),
            call = call ?: throw Util.missingProperty("call", "call", reader),
            method = method ?: throw Util.missingProperty("method", "method", reader),
            phone = phone ?: throw Util.missingProperty("phone", "phone", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RpcPhoneOrderRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("__rlPassId")
        stringAdapter.toJson(writer, value_.passId)
        writer.name("__rlPassValue")
        stringAdapter.toJson(writer, value_.passValue)
        writer.name("call")
        intAdapter.toJson(writer, value_.call)
        writer.name("method")
        rpcMethodsAdapter.toJson(writer, value_.method)
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phone)
        writer.endObject()
    }
}
