/*
 * Reads and writes EmptyResponse through the same single "error" key as the BaseResult adapter,
 * passing the nested object to the ErrorResponse adapter from Moshi. Every other key is skipped
 * along with its value, so extra response fields are dropped and only the error survives a round
 * trip.
 */
package ru.rambler.auth.data.models.base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class EmptyResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EmptyResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("error")

  private val nullableErrorResponseAdapter: JsonAdapter<ErrorResponse?> =
      moshi.adapter(ErrorResponse::class.java, emptySet(), "error")

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("EmptyResponse").append(')')
    }

  public override fun fromJson(reader: JsonReader): EmptyResponse {
    var error: ErrorResponse? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing or JSON-null "error" gives an EmptyResponse with error = null, and this
        // adapter does not treat that as a failure.
        0 -> error = nullableErrorResponseAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EmptyResponse(
        error = error
    )
  }

  public override fun toJson(writer: JsonWriter, value_: EmptyResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error")
    nullableErrorResponseAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
