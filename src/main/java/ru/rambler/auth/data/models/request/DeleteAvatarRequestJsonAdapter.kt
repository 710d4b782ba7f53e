/*
 * Reads and writes DeleteAvatarRequest as a one-key JSON object, {"id": ...}, whose string value
 * is required on read and always written.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ## GeneratedJsonAdapter() for [DeleteAvatarRequest]
 *
 * @see DeleteAvatarRequest
 */
internal class DeleteAvatarRequestJsonAdapter(moshi: Moshi) : JsonAdapter<DeleteAvatarRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  override fun toString(): String = buildString(41) { append("GeneratedJsonAdapter(").append("DeleteAvatarRequest").append(')') }

  override fun fromJson(reader: JsonReader): DeleteAvatarRequest {
    var id: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName yields 0 for "id" and -1 for any other key. An unknown key is skipped together
      // with its whole value, even when that value is nested.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Throws if "id" never appeared; an explicit null was already rejected inside the loop.
    return DeleteAvatarRequest(
        id =
        id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DeleteAvatarRequest?) {
    // A null request is refused rather than written as JSON null, so callers who want that must go
    // through nullSafe(), as the message says.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
