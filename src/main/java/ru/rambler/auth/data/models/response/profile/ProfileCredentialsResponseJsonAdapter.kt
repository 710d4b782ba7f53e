/*
 * Serializes ProfileCredentialsResponse to and from a JSON object, routing the five string fields
 * through one shared nullable String adapter and time through a nullable Long adapter. fromJson
 * walks the object key by key, skips names it does not list and constructs the result only after
 * endObject. toJson writes all six keys in a fixed order.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ProfileCredentialsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProfileCredentialsResponse>() {
  /**
   * Index 3 is "time", the only key fromJson hands to the Long adapter; the when branches depend
   * on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("account", "ip", "subtype", "time",
      "type", "user_agent")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "account")

  /**
   * Boxed Long, so a null or missing time stays representable.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "time")

  /**
   * 48 is the exact length: 21-character prefix, 26-character class name, 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ProfileCredentialsResponse").append(')') }

  public override fun fromJson(reader: JsonReader): ProfileCredentialsResponse {
    var account: String? = null
    var ip: String? = null
    var subtype: String? = null
    var time: Long? = null
    var type: String? = null
    var userAgent: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> account = nullableStringAdapter.fromJson(reader)
        1 -> ip = nullableStringAdapter.fromJson(reader)
        2 -> subtype = nullableStringAdapter.fromJson(reader)
        3 -> time = nullableLongAdapter.fromJson(reader)
        4 -> type = nullableStringAdapter.fromJson(reader)
        5 -> userAgent = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject must follow the loop so the reader is left just past this object for the caller.
    reader.endObject()
    return ProfileCredentialsResponse(
        account = account,
        ip = ip,
        subtype = subtype,
        time = time,
        type = type,
        userAgent = userAgent
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProfileCredentialsResponse?) {
    // Only a null top-level value is rejected here; null property values are passed on to the
    // inner adapters.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("account")
    nullableStringAdapter.toJson(writer, value_.account)
    writer.name("ip")
    nullableStringAdapter.toJson(writer, value_.ip)
    writer.name("subtype")
    nullableStringAdapter.toJson(writer, value_.subtype)
    writer.name("time")
    nullableLongAdapter.toJson(writer, value_.time)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("user_agent")
    nullableStringAdapter.toJson(writer, value_.userAgent)
    writer.endObject()
  }
}
