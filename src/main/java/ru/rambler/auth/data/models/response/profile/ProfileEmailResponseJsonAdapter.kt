/*
 * Maps ProfileEmailResponse to and from a JSON object with "confirmed" and "unconfirmed" string
 * arrays. A single list adapter reads and writes both arrays; fromJson assigns by key index and
 * ignores other keys, while toJson always emits confirmed before unconfirmed.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class ProfileEmailResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProfileEmailResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("confirmed", "unconfirmed")

  /**
   * Types.newParameterizedType builds List<String> so Moshi can pick an element-aware list
   * adapter; this one instance serves both properties.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "confirmedEmails")

  /**
   * Capacity 42 matches the text exactly: 21-character prefix, 20-character class name, closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ProfileEmailResponse").append(')') }

  public override fun fromJson(reader: JsonReader): ProfileEmailResponse {
    var confirmedEmails: List<String>? = null
    var unconfirmedEmails: List<String>? = null
    reader.beginObject()
    // An empty object ends the loop at once and yields both lists null.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> confirmedEmails = nullableListOfStringAdapter.fromJson(reader)
        1 -> unconfirmedEmails = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProfileEmailResponse(
        confirmedEmails = confirmedEmails,
        unconfirmedEmails = unconfirmedEmails
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProfileEmailResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("confirmed")
    nullableListOfStringAdapter.toJson(writer, value_.confirmedEmails)
    writer.name("unconfirmed")
    nullableListOfStringAdapter.toJson(writer, value_.unconfirmedEmails)
    writer.endObject()
  }
}
