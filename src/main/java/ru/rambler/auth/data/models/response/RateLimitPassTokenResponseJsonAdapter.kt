/*
 * Converts between JSON and RateLimitPassTokenResponse. fromJson gathers the four known keys into
 * locals and builds the object once the JSON object is closed. Because every property is nullable,
 * missing keys simply stay null and no default-mask handling is needed. toJson writes the keys
 * back in a fixed order.
 */
package ru.rambler.auth.data.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ru.rambler.auth.data.models.base.ErrorResponse

@Suppress("DEPRECATION")
class RateLimitPassTokenResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RateLimitPassTokenResponse>() {
  /**
   * Index order here must match the when branches in fromJson: passId 0, passValue 1, validFor 2,
   * error 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("passId", "passValue",
      "validFor", "error")

  /**
   * One nullable string adapter serves passId, passValue and validFor alike.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "passId")

  private val nullableErrorResponseAdapter: JsonAdapter<ErrorResponse?> =
      moshi.adapter(ErrorResponse::class.java, emptySet(), "error")

  /**
   * Capacity 48 equals the length of "GeneratedJsonAdapter(RateLimitPassTokenResponse)", which is
   * 21 + 26 + 1 characters.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("RateLimitPassTokenResponse").append(')') }

  override fun fromJson(reader: JsonReader): RateLimitPassTokenResponse {
    var passId: String? = null
    var passValue: String? = null
    var validFor: String? = null
    var error: ErrorResponse? = null
    reader.beginObject()
    // If a key repeats, the later value overwrites the earlier one, and unknown keys are consumed
    // without effect.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> passId = nullableStringAdapter.fromJson(reader)
        1 -> passValue = nullableStringAdapter.fromJson(reader)
        2 -> validFor = nullableStringAdapter.fromJson(reader)
        3 -> error = nullableErrorResponseAdapter.fromJson(reader)
        else -> reader.skipName().also { reader.skipValue() }
      }
    }
    reader.endObject()
    return RateLimitPassTokenResponse(
        passId = passId,
        passValue = passValue,
        validFor = validFor,
        error = error
    )
  }

  override fun toJson(writer: JsonWriter, value_: RateLimitPassTokenResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("passId")
    nullableStringAdapter.toJson(writer, value_.passId)
    writer.name("passValue")
    nullableStringAdapter.toJson(writer, value_.passValue)
    writer.name("validFor")
    nullableStringAdapter.toJson(writer, value_.validFor)
    writer.name("error")
    nullableErrorResponseAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
