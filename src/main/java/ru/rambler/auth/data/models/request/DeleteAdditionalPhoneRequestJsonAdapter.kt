/*
 * Converts DeleteAdditionalPhoneRequest to and from a JSON object whose keys "rsid" and "contact"
 * map to the rsId and phone properties. When reading, both keys must be present with non-null
 * string values.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ## GeneratedJsonAdapter() for [DeleteAdditionalPhoneRequest]
 *
 * @see DeleteAdditionalPhoneRequest
 */
internal class DeleteAdditionalPhoneRequestJsonAdapter(moshi: Moshi) : JsonAdapter<DeleteAdditionalPhoneRequest>() {
  /**
   * The order of the options fixes the indices that selectName returns: 0 for "rsid", 1 for
   * "contact" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "rsid", "contact")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "rsId")

  override fun toString(): String {
    return buildString(50) { append("GeneratedJsonAdapter(").append("DeleteAdditionalPhoneRequest").append(')') }
  }

  override fun fromJson(reader: JsonReader): DeleteAdditionalPhoneRequest {
    var rsId: String? = null
    var phone: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. An explicit JSON null throws at once, and the
      // error names both the property and the JSON key.
      when (reader.selectName(options)) {
        0 -> rsId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rsId", "rsid",
            reader)
        1 -> phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone",
            "contact", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked only after the whole object is read, so an absent "contact" fails
    // here rather than inside the loop.
    return DeleteAdditionalPhoneRequest(
        rsId = rsId ?: throw Util.missingProperty("rsId", "rsid", reader),
        phone = phone ?: throw Util.missingProperty("phone", "contact", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DeleteAdditionalPhoneRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rsid")
    stringAdapter.toJson(writer, value_.rsId)
    writer.name("contact")
    stringAdapter.toJson(writer, value_.phone)
    writer.endObject()
  }
}
