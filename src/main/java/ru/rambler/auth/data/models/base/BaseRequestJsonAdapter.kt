/*
 * Converts BaseRequest to and from JSON through one Moshi adapter per field: string for rpc,
 * RpcMethods for method, and a list adapter built from the single type argument for params.
 * fromJson walks the object's names and records in a bitmask whether rpc was read. It then calls
 * the plain constructor, or a cached reflective constructor that lets rpc fall back to its
 * default. toJson writes the three fields in a fixed order and refuses a null value.
 */
package ru.rambler.auth.data.models.base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor
import java.lang.reflect.Type

import ru.rambler.auth.data.source.RpcMethods

class BaseRequestJsonAdapter<T>(
    moshi: Moshi,
    types: Array<out Type>
) : JsonAdapter<BaseRequest<T>>() {
  init {
    // Exactly one type argument is needed because params is decoded as List of types[0]; any other
    // count fails construction with IllegalArgumentException.
    require(types.size == 1) {
          "TypeVariable mismatch: Expecting ${1} type for generic type variables [" +
            "T" +
          "], but received ${types.size}"
    }
  }

  /**
   * The order of names fixes what selectName returns: 0 for rpc, 1 for method, 2 for params, -1
   * for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rpc", "method", "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "rpc")

  private val rpcMethodsAdapter: JsonAdapter<RpcMethods> = moshi.adapter(RpcMethods::class.java,
      emptySet(), "method")

  private val listOfTNullableAnyAdapter: JsonAdapter<List<T>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, types[0]),
      emptySet(), "params")

  @Volatile
  private var constructorRef: Constructor<BaseRequest<T>>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("BaseRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): BaseRequest<T> {
    var rpc: String? = null
    var method: RpcMethods? = null
    var params: List<T>? = null
    // All bits start set, and clearing bit 0 marks rpc as read, so the mask tells the defaults
    // constructor which arguments to replace.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for rpc is rejected rather than defaulted; a repeated name
          // simply overwrites the earlier value.
          rpc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rpc", "rpc", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> method = rpcMethodsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method",
            "method", reader)
        2 -> params = listOfTNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "params", "params", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means only bit 0 was cleared, so rpc came from the JSON; a body holding just
    // method and params leaves mask0 at -1, takes the else branch and gets rpc "2.0".
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with reflection default values are present
      return BaseRequest(
        rpc = rpc as String,
        method = method ?: throw Util.missingProperty("method", "method", reader),
        params = params ?: throw Util.missingProperty("params", "params", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BaseRequest<T>> = this.constructorRef ?:
          (BaseRequest::class.java.getDeclaredConstructor(String::class.java, RpcMethods::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<BaseRequest<T>>).also { this.constructorRef = it }
      // method and params have no defaults, so a missing one still throws missingProperty before
      // the constructor runs.
      return localConstructor.newInstance(
          rpc,
          method ?: throw Util.missingProperty("method", "method", reader),
          params ?: throw Util.missingProperty("params", "params", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: BaseRequest<T>?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rpc")
    stringAdapter.toJson(writer, value.rpc)
    writer.name("method")
    rpcMethodsAdapter.toJson(writer, value.method)
    writer.name("params")
    listOfTNullableAnyAdapter.toJson(writer, value.params)
    writer.endObject()
  }
}
