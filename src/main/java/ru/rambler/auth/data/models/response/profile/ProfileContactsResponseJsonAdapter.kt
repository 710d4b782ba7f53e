/*
 * Reads and writes ProfileContactsResponse as a JSON object with six keys, using one shared String
 * adapter for the four text fields and one Long adapter for the two timestamps. fromJson matches
 * each key against options, stores the value in a local and ignores unknown keys, then builds the
 * object once the JSON object closes. toJson emits all six keys in the same order the options list
 * them.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ProfileContactsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProfileContactsResponse>() {
  /**
   * Position in this list is the selectName result, so inserting or reordering a name means
   * renumbering the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("confirmation_ip",
      "confirmation_timestamp", "contact", "creation_ip", "creation_timestamp", "type")

  /**
   * One instance serves confirmationIp, contact, creationIp and type, although the label names
   * only the first.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "confirmationIp")

  /**
   * javaObjectType requests the boxed java.lang.Long, which can carry null; the primitive long
   * class could not.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "confirmationTimestamp")

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ProfileContactsResponse").append(')') }

  public override fun fromJson(reader: JsonReader): ProfileContactsResponse {
    var confirmationIp: String? = null
    var confirmationTimestamp: Long? = null
    var contact: String? = null
    var creationIp: String? = null
    var creationTimestamp: Long? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A duplicate key overwrites the earlier value, and a key that never appears leaves its
      // local null.
      when (reader.selectName(options)) {
        0 -> confirmationIp = nullableStringAdapter.fromJson(reader)
        1 -> confirmationTimestamp = nullableLongAdapter.fromJson(reader)
        2 -> contact = nullableStringAdapter.fromJson(reader)
        3 -> creationIp = nullableStringAdapter.fromJson(reader)
        4 -> creationTimestamp = nullableLongAdapter.fromJson(reader)
        5 -> type = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProfileContactsResponse(
        confirmationIp = confirmationIp,
        confirmationTimestamp = confirmationTimestamp,
        contact = contact,
        creationIp = creationIp,
        creationTimestamp = creationTimestamp,
        type = type
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProfileContactsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("confirmation_ip")
    nullableStringAdapter.toJson(writer, value_.confirmationIp)
    writer.name("confirmation_timestamp")
    nullableLongAdapter.toJson(writer, value_.confirmationTimestamp)
    writer.name("contact")
    nullableStringAdapter.toJson(writer, value_.contact)
    writer.name("creation_ip")
    nullableStringAdapter.toJson(writer, value_.creationIp)
    writer.name("creation_timestamp")
    nullableLongAdapter.toJson(writer, value_.creationTimestamp)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
