/*
 * Reads and writes BaseResponse JSON through a single adapter for result, obtained from Moshi for
 * the one type argument the adapter is built with. fromJson reads only the result name, skipping
 * every other name with its value. It fails if result is missing or null; toJson writes just that
 * field.
 */
package ru.rambler.auth.data.models.base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Type

class BaseResponseJsonAdapter<T : BaseResult>(
    moshi: Moshi,
    types: Array<out Type>
) : JsonAdapter<BaseResponse<T>>() {
  init {
    require(types.size == 1) {
          "TypeVariable mismatch: Expecting ${1} type for generic type variables [" +
            "T" +
          "], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("result")

  /**
   * types[0] is the concrete BaseResult subtype, so that type's own adapter decodes result.
   */
  private val tBaseResultAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(), "result")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("BaseResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): BaseResponse<T> {
    var result: T? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> result = tBaseResultAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result",
            "result", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BaseResponse(
        result = result ?: throw Util.missingProperty("result", "result", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: BaseResponse<T>?) {
    // A null response is refused with NullPointerException; callers that need null output must
    // wrap this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    tBaseResultAdapter.toJson(writer, value.result)
    writer.endObject()
  }
}
