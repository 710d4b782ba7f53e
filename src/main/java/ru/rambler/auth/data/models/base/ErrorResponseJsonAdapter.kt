/*
 * Reads and writes ErrorResponse as a JSON object with four optional string keys, all through one
 * nullable String adapter. fromJson records in a bit mask which keys it saw. When all four
 * appeared, it calls the constructor directly; otherwise it calls the Kotlin default-arguments
 * constructor through reflection, so absent fields take their declared defaults. That constructor
 * is looked up once and kept in constructorRef, and toJson always writes all four names in a fixed
 * order.
 */
package ru.rambler.auth.data.models.base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ErrorResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ErrorResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("current_thread_extra", "date",
      "errno", "strerror")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "currentThreadExtra")

  @Volatile
  private var constructorRef: Constructor<ErrorResponse>? = null

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ErrorResponse").append(')')
    }

  public override fun fromJson(reader: JsonReader): ErrorResponse {
    var currentThreadExtra: String? = null
    var date: String? = null
    var code: String? = null
    var message: String? = null
    // Starts with every bit set, and key index i clears bit i, so a set bit among the low four
    // means that key was absent. A key present with JSON null still clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          currentThreadExtra = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          date = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All four low bits cleared means every key appeared, so no defaults are needed and the plain
    // constructor is used.
    if (mask0 == 0xfffffff0.toInt()) {
      return ErrorResponse(
          currentThreadExtra = currentThreadExtra,
          date = date,
          code = code,
          message = message
      )
    }
    // Example: if only "errno" was seen, mask0 is 0xfffffffb with bits 0, 1 and 3 set, and the
    // default-arguments constructor fills currentThreadExtra, date and message from their
    // defaults. The trailing null fills the marker parameter. Concurrent first calls may each look
    // the constructor up, and the last assignment stays.
    val localConstructor: Constructor<ErrorResponse> = this.constructorRef ?:
        ErrorResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        currentThreadExtra,
        date,
        code,
        message,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ErrorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("current_thread_extra")
    nullableStringAdapter.toJson(writer, value_.currentThreadExtra)
    writer.name("date")
    nullableStringAdapter.toJson(writer, value_.date)
    writer.name("errno")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("strerror")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
