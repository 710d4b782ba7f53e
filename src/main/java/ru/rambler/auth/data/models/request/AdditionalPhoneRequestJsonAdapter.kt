/*
 * Reads and writes AdditionalPhoneRequest as a JSON object with three required string keys,
 * "rsid", "__rpcOrderId" and "__rpcOrderValue", all through one non-null String adapter. fromJson
 * gathers the keys in any order and skips unknown ones. It builds the request only when all three
 * were given non-null values, and toJson writes them back in that fixed order.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AdditionalPhoneRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AdditionalPhoneRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rsid", "__rpcOrderId",
      "__rpcOrderValue")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "rsId")

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("AdditionalPhoneRequest").append(')')
    }

  public override fun fromJson(reader: JsonReader): AdditionalPhoneRequest {
    var rsId: String? = null
    var orderId: String? = null
    var orderValue: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any of the three keys throws immediately, naming both the Kotlin
          // property and the JSON key, and a repeated key overwrites the earlier value.
          rsId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rsId", "rsid",
              reader)
        }
        1 -> {
          orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
              "__rpcOrderId", reader)
        }
        2 -> {
          orderValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderValue",
              "__rpcOrderValue", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The fields are checked in turn, so when several keys are missing, the error names the first
    // absent one in constructor order; for example, a missing "rsid" is reported before a missing
    // "__rpcOrderId".
    return AdditionalPhoneRequest(
        rsId = rsId ?: throw Util.missingProperty("rsId", "rsid", reader),
        orderId = orderId ?: throw Util.missingProperty("orderId", "__rpcOrderId", reader),
        orderValue = orderValue ?: throw Util.missingProperty("orderValue", "__rpcOrderValue",
            reader)
    )
  }

  /**
   * Throws on a null value instead of writing JSON null; wrapping the adapter in nullSafe() is
   * what handles null values.
   */
  public override fun toJson(writer: JsonWriter, value_: AdditionalPhoneRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rsid")
    stringAdapter.toJson(writer, value_.rsId)
    writer.name("__rpcOrderId")
    stringAdapter.toJson(writer, value_.orderId)
    writer.name("__rpcOrderValue")
    stringAdapter.toJson(writer, value_.orderValue)
    writer.endObject()
  }
}
