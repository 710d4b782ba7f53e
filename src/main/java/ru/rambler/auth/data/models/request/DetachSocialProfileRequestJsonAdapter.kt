/*
 * Maps DetachSocialProfileRequest to and from JSON with the keys "rsid", "provider",
 * "credentials_name" and "id". The first three must be non-null strings, while "id" may be absent
 * or null. fromJson records in a bit mask whether "id" was seen. If it was, fromJson calls the
 * primary constructor directly. Otherwise it builds the object through a reflectively found
 * constructor that lets Kotlin apply the parameter's default, and it caches that constructor for
 * later calls.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ## GeneratedJsonAdapter() for [DetachSocialProfileRequest]
 *
 * @see DetachSocialProfileRequest
 */
internal class DetachSocialProfileRequestJsonAdapter(moshi: Moshi) : JsonAdapter<DetachSocialProfileRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "rsid", "provider", "credentials_name", "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "rsId")

  /**
   * A separate String? adapter, so that a JSON null for "id" becomes a Kotlin null instead of
   * throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * Filled by the first read that lacks "id". It is volatile so that other threads see the cached
   * lookup; if two threads race on the first lookup, both simply repeat it.
   */
  @Volatile
  private var constructorRef: Constructor<DetachSocialProfileRequest>? = null

  override fun toString(): String {
    return buildString(48) { append("GeneratedJsonAdapter(").append("DetachSocialProfileRequest").append(')') }
  }

  override fun fromJson(reader: JsonReader): DetachSocialProfileRequest {
    var rsId: String? = null
    var provider: String? = null
    var credentialsName: String? = null
    var id: String? = null
    // All bits start set, and bit 3, which matches the fourth constructor parameter id, is cleared
    // once "id" is read. Example: with "id" present, -1 and 0xfffffff7 gives 0xfffffff7.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> rsId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rsId", "rsid",
            reader)
        1 -> provider = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provider",
            "provider", reader)
        2 -> credentialsName = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("credentialsName", "credentials_name", reader)
        3 -> {
          id = nullableStringAdapter.fromJson(reader)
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
    // Equality means every defaulted parameter was supplied, so no default is needed and the
    // reflective path is skipped.
    if (mask0 == 0xfffffff7.toInt()) {
      return DetachSocialProfileRequest(
          rsId = rsId ?: throw Util.missingProperty("rsId", "rsid", reader),
          provider = provider ?: throw Util.missingProperty("provider", "provider", reader),
          credentialsName = credentialsName ?: throw Util.missingProperty("credentialsName",
              "credentials_name", reader),
          id = id
      )
    } else {
      // Defaults apply to missing parameters, so the synthetic constructor takes the mask.
      @Suppress("UNCHECKED_CAST")
      val localConstructorRef = this.constructorRef
      val localContructorRef = localConstructorRef
          ?: DetachSocialProfileRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // Arguments follow the constructor's order: the four values, then mask0, where a set bit 3
      // tells Kotlin to use id's default, then null for the marker parameter.
      return localContructorRef.newInstance(
          rsId ?: throw Util.missingProperty("rsId", "rsid", reader),
          provider ?: throw Util.missingProperty("provider", "provider", reader),
          credentialsName ?: throw Util.missingProperty("credentialsName",
              "credentials_name", reader),
          id,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DetachSocialProfileRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rsid")
    stringAdapter.toJson(writer, value_.rsId)
    writer.name("provider")
    stringAdapter.toJson(writer, value_.provider)
    writer.name("credentials_name")
    stringAdapter.toJson(writer, value_.credentialsName)
    // "id" is always named. A null value is handed to the writer, which emits or drops it
    // according to its serializeNulls setting.
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
