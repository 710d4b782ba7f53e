/*
 * Converts AttachSocialProfileRequest to and from a JSON object with eight keys. fromJson requires
 * "rsid" and "credentials_name" as non-null strings and reads the six optional keys with a
 * nullable string adapter. For each optional key it sees, it clears that key's bit in a mask. If
 * all six appear, it uses the plain constructor. Otherwise it calls Kotlin's defaults constructor
 * through reflection, passing the mask so that absent fields take their declared defaults. Both
 * paths throw when a required key is absent.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AttachSocialProfileRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AttachSocialProfileRequest>() {
  /**
   * The position of each name is the index selectName returns, from 0 for "rsid" to 7 for
   * "client_id".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rsid", "credentials_name",
      "provider", "code", "access_token", "nonce", "redirect_uri", "client_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "rsId")

  /**
   * This one adapter serves all six optional string fields, not just provider.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "provider")

  @Volatile
  private var constructorRef: Constructor<AttachSocialProfileRequest>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("AttachSocialProfileRequest").append(')') }

  override fun fromJson(reader: JsonReader): AttachSocialProfileRequest {
    var rsId: String? = null
    var credentialsName: String? = null
    var provider: String? = null
    var code: String? = null
    var accessToken: String? = null
    var nonce: String? = null
    var redirectUri: String? = null
    var clientId: String? = null
    // Only the optional parameters have bits: provider is bit 2 through clientId at bit 7. Bits 0
    // and 1 belong to rsId and credentialsName, which have no default, so they stay set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws unexpectedNull, while a key that never appears is caught
          // later by missingProperty.
          rsId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rsId", "rsid",
              reader)
        }
        1 -> {
          credentialsName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "credentialsName", "credentials_name", reader)
        }
        2 -> {
          provider = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          accessToken = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          nonce = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          redirectUri = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          clientId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff03 has bits 2 to 7 cleared, so all six optional keys were present. Example: if
    // "nonce" is absent, bit 5 stays set, mask0 is 0xffffff23 and the reflective branch runs.
    if (mask0 == 0xffffff03.toInt()) {
      if (rsId == null) {
        throw Util.missingProperty("rsId", "rsid", reader)
      }
      if (credentialsName == null) {
        throw Util.missingProperty("credentialsName", "credentials_name", reader)
      }
      return AttachSocialProfileRequest(
        rsId = rsId,
        credentialsName = credentialsName,
        provider = provider,
        code = code,
        accessToken = accessToken,
        nonce = nonce,
        redirectUri = redirectUri,
        clientId = clientId
      )
    } else {
      // The parameter list mirrors the eight String properties, then the Int mask and the marker;
      // it must change if the constructor's parameters change. The cache is @Volatile so that
      // other threads see a stored lookup.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AttachSocialProfileRequest> = this.constructorRef ?:
          AttachSocialProfileRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The required checks come after the constructor lookup here, but they still run before any
      // instance is created.
      if (rsId == null) {
        throw Util.missingProperty("rsId", "rsid", reader)
      }
      if (credentialsName == null) {
        throw Util.missingProperty("credentialsName", "credentials_name", reader)
      }
      return localConstructor.newInstance(
        rsId,
        credentialsName,
        provider,
        code,
        accessToken,
        nonce,
        redirectUri,
        clientId,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: AttachSocialProfileRequest?) {
    // Callers that may pass null must wrap this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rsid")
    // Every key is written in declaration order. Whether a null optional value is emitted depends
    // on the writer's serializeNulls setting.
    stringAdapter.toJson(writer, value.rsId)
    writer.name("credentials_name")
    stringAdapter.toJson(writer, value.credentialsName)
    writer.name("provider")
    nullableStringAdapter.toJson(writer, value.provider)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("access_token")
    nullableStringAdapter.toJson(writer, value.accessToken)
    writer.name("nonce")
    nullableStringAdapter.toJson(writer, value.nonce)
    writer.name("redirect_uri")
    nullableStringAdapter.toJson(writer, value.redirectUri)
    writer.name("client_id")
    nullableStringAdapter.toJson(writer, value.clientId)
    writer.endObject()
  }
}
