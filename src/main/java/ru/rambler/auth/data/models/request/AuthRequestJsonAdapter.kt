/*
 * Converts AuthRequest to and from JSON with seven optional keys: six strings and a nested "via"
 * object. fromJson clears one mask bit for each key it reads. If all seven are present, it calls
 * the plain constructor. Otherwise it calls the defaults constructor through reflection so that
 * absent keys keep their defaults. toJson writes every key in declaration order.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AuthRequestJsonAdapter(
	moshi: Moshi
) : JsonAdapter<AuthRequest>() {
	private val options: JsonReader.Options = JsonReader.Options.of("provider", "access_token",
    "code", "client_id", "nonce", "redirect_uri", "via")

	private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "provider")

	/**
	 * Moshi provides this adapter for the nested type. For AnalyticsRequest, that can be
	 * AnalyticsRequestJsonAdapter, so "via" is parsed as an object.
	 */
	private val nullableAnalyticsRequestAdapter: JsonAdapter<AnalyticsRequest?> =
      moshi.adapter<AnalyticsRequest?>(AnalyticsRequest::class.java, emptySet(), "via")

	@Volatile
	private var constructorRef: Constructor<AuthRequest>? = null

	override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("AuthRequest").append(')') }

	override fun fromJson(reader: JsonReader): AuthRequest {
    var provider: String? = null
    var accessToken: String? = null
    var code: String? = null
    var clientId: String? = null
    var nonce: String? = null
    var redirectUri: String? = null
    var via: AnalyticsRequest? = null
    // Bits 0 to 6 follow the parameter order, from provider to via. Explicit JSON nulls are
    // accepted for every key and still clear the bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          provider = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          accessToken = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          clientId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          nonce = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          redirectUri = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          via = nullableAnalyticsRequestAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped as a name and a whole value, including nested objects or
          // arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 means bits 0 to 6 are all cleared. For a body with only "code" and "via", mask0
    // is 0xffffffbb, so the else branch fills the other five from their defaults.
    if (mask0 == 0xffffff80.toInt()) {
      return AuthRequest(
        provider = provider,
        accessToken = accessToken,
        code = code,
        clientId = clientId,
        nonce = nonce,
        redirectUri = redirectUri,
        via = via
      )
    } else {
      // This lookup is cached in constructorRef. If two threads race, both may look it up, and
      // either result serves.
      val localConstructor: Constructor<AuthRequest> = this.constructorRef ?:
          AuthRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          AnalyticsRequest::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments must keep the constructor's order, followed by the mask and a null marker.
      return localConstructor.newInstance(
        provider,
        accessToken,
        code,
        clientId,
        nonce,
        redirectUri,
        via,
        mask0,
        null
      )
    }
  }

	override fun toJson(writer: JsonWriter, `value`: AuthRequest?) {
    if (value == null) {
      // Null input throws here; a null "via" inside a non-null request is written through the
      // nullable adapter.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("provider")
    nullableStringAdapter.toJson(writer, value.provider)
    writer.name("access_token")
    nullableStringAdapter.toJson(writer, value.accessToken)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("client_id")
    nullableStringAdapter.toJson(writer, value.clientId)
    writer.name("nonce")
    nullableStringAdapter.toJson(writer, value.nonce)
    writer.name("redirect_uri")
    nullableStringAdapter.toJson(writer, value.redirectUri)
    writer.name("via")
    nullableAnalyticsRequestAdapter.toJson(writer, value.via)
    writer.endObject()
  }
}
