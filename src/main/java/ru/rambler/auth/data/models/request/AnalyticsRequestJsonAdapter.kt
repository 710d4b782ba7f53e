/*
 * Reads and writes AnalyticsRequest as a JSON object with the keys "project" and "type" using
 * Moshi. fromJson keeps a bitmask of which keys it saw. It then calls the constructor directly,
 * or, when a key is absent, Kotlin's defaults constructor so that unseen parameters get their
 * declared defaults.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnalyticsRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AnalyticsRequest>() {
  /**
   * selectName returns 0 for "project", 1 for "type" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("project", "type")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "project")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "type")

  @Volatile
  private var constructorRef: Constructor<AnalyticsRequest>? = null

  /**
   * 38 is the exact length of "GeneratedJsonAdapter(AnalyticsRequest)": 21 + 16 + 1.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AnalyticsRequest").append(')') }

  override fun fromJson(reader: JsonReader): AnalyticsRequest {
    var project: String? = null
    var type: String? = null
    // All bits start set, and reading a key clears its bit: bit 0 is project and bit 1 is type. A
    // repeated key overwrites the earlier value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          project = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // An explicit null for "type" throws here, while "project" accepts null.
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both keys were read. If only "type" arrives, mask0 is 0xfffffffd, the else
    // branch runs with bit 0 set, and project takes its default.
    if (mask0 == 0xfffffffc.toInt()) {
      return AnalyticsRequest(
        project = project,
        type = type as String
      )
    } else {
      // The constructor with a trailing Int mask and marker is looked up once and then cached; the
      // null passed after mask0 fills the marker slot.
      val localConstructor: Constructor<AnalyticsRequest> = this.constructorRef ?:
          AnalyticsRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
        project,
        type,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: AnalyticsRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("project")
    nullableStringAdapter.toJson(writer, value.project)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
