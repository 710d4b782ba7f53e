/*
 * Reads a JSON object with optional "ttl" and "error" keys into a ProlongateResponse, and writes
 * one back out. fromJson takes keys in any order and records in a bit mask whether "ttl" appeared.
 * It then either calls the constructor directly or reflectively calls the defaults constructor.
 * toJson writes "ttl" and then "error". The cached constructor is the only state that outlives a
 * call.
 */
package ru.rambler.auth.data.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ru.rambler.auth.data.models.base.ErrorResponse
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class ProlongateResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProlongateResponse>() {
  /**
   * selectName maps "ttl" to 0, "error" to 1 and any other key to -1, which the else branch skips.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ttl", "error")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "ttl")

  private val nullableErrorResponseAdapter: JsonAdapter<ErrorResponse?> =
      moshi.adapter(ErrorResponse::class.java, emptySet(), "error")

  @Volatile
  private var constructorRef: Constructor<ProlongateResponse>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ProlongateResponse").append(')') }

  override fun fromJson(reader: JsonReader): ProlongateResponse {
    var ttl: Long? = null
    var error: ErrorResponse? = null
    // All bits start set. Bit 0 stands for ttl and is cleared as soon as the key is read, even if
    // its value is JSON null, so an absent ttl and an explicit null stay distinct.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // ttl
          ttl = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // error
          error = nullableErrorResponseAdapter.fromJson(reader)
        }
        else -> reader.skipName().also { reader.skipValue() }
      }
    }
    reader.endObject()
    // {"ttl":null} clears bit 0 and builds the object here with ttl = null. {"error":{}} leaves
    // mask0 at -1, so the reflective call passes bit 0 set and the defaults constructor fills in
    // ttl itself.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ProlongateResponse(
          ttl = ttl,
          error = error
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<ProlongateResponse> = this.constructorRef ?:
          ProlongateResponse::class.java.getDeclaredConstructor(Long::class.javaObjectType,
          ErrorResponse::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          ttl,
          error,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ProlongateResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ttl")
    nullableLongAdapter.toJson(writer, value_.ttl)
    writer.name("error")
    nullableErrorResponseAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
