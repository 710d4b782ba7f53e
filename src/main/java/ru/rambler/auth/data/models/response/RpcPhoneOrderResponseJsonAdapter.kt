/*
 * Converts between JSON and RpcPhoneOrderResponse, mapping "code_length" to codeLength. fromJson
 * collects all six keys into nullable locals, then builds the object once the JSON object is
 * closed. The non-null orderId is enforced twice: once when its value is JSON null, and once when
 * the key never appears. toJson writes every property in the same key order as the options table.
 */
package ru.rambler.auth.data.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ru.rambler.auth.data.models.base.ErrorResponse

@Suppress("DEPRECATION")
class RpcPhoneOrderResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RpcPhoneOrderResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code_length", "orderId",
      "orderValue", "type", "validFor", "error")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "codeLength")

  /**
   * This adapter is non-nullable and is used only for orderId; the other string properties go
   * through the nullable one.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "orderValue")

  private val nullableErrorResponseAdapter: JsonAdapter<ErrorResponse?> =
      moshi.adapter(ErrorResponse::class.java, emptySet(), "error")

  /**
   * Capacity 43 equals the length of "GeneratedJsonAdapter(RpcPhoneOrderResponse)", which is 21 +
   * 21 + 1 characters.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("RpcPhoneOrderResponse").append(')') }

  override fun fromJson(reader: JsonReader): RpcPhoneOrderResponse {
    var codeLength: Int? = null
    var orderId: String? = null
    var orderValue: String? = null
    var type: String? = null
    var validFor: String? = null
    var error: ErrorResponse? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> codeLength = nullableIntAdapter.fromJson(reader)
        // {"orderId":null} fails here with an error naming orderId, before any further keys are
        // read.
        1 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
            "orderId", reader)
        2 -> orderValue = nullableStringAdapter.fromJson(reader)
        3 -> type = nullableStringAdapter.fromJson(reader)
        4 -> validFor = nullableStringAdapter.fromJson(reader)
        5 -> error = nullableErrorResponseAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RpcPhoneOrderResponse(
        codeLength = codeLength,
        orderId = orderId ?: throw Util.missingProperty("orderId", "orderId", reader),
        orderValue = orderValue,
        type = type,
        validFor = validFor,
        error = error
    )
  }

  override fun toJson(writer: JsonWriter, value_: RpcPhoneOrderResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Whether a null value is written out together with its name depends on the writer's
    // serializeNulls setting.
    writer.name("code_length")
    nullableIntAdapter.toJson(writer, value_.codeLength)
    writer.name("orderId")
    stringAdapter.toJson(writer, value_.orderId)
    writer.name("orderValue")
    nullableStringAdapter.toJson(writer, value_.orderValue)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("validFor")
    nullableStringAdapter.toJson(writer, value_.validFor)
    writer.name("error")
    nullableErrorResponseAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
