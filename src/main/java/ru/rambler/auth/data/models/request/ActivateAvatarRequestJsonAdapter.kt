/*
 * Reads and writes ActivateAvatarRequest as a JSON object with one required string key, "id".
 * fromJson skips other keys and throws rather than build a request without an id, and toJson
 * writes "id" from the value.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ActivateAvatarRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ActivateAvatarRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ActivateAvatarRequest").append(')')
    }

  public override fun fromJson(reader: JsonReader): ActivateAvatarRequest {
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for "id" throws at once, naming the property and the JSON key, instead of
          // falling through to the missing-key error.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached with id still null only when the key never appeared, which throws the
    // missing-property error.
    return ActivateAvatarRequest(
        id = id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ActivateAvatarRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
