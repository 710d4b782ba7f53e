/*
 * Converts between JSON objects and BaseResult through the single key "error", passing the nested
 * value to an ErrorResponse adapter looked up from Moshi. fromJson scans the object once and
 * builds the result at the end, and toJson writes the same key back, so one nested object
 * round-trips.
 */
package ru.rambler.auth.data.models.base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class BaseResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BaseResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("error")

  private val nullableErrorResponseAdapter: JsonAdapter<ErrorResponse?> =
      moshi.adapter(ErrorResponse::class.java, emptySet(), "error")

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("BaseResult").append(')')
    }

  public override fun fromJson(reader: JsonReader): BaseResult {
    var error: ErrorResponse? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null or absent "error" leaves error as null, and if the key repeats, the last value
        // wins.
        0 -> error = nullableErrorResponseAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BaseResult(
        error = error
    )
  }

  /**
   * Throws on a null value rather than writing JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: BaseResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error")
    nullableErrorResponseAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
