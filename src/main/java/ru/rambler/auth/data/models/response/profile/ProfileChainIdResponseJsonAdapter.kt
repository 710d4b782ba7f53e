/*
 * Converts ProfileChainIdResponse to and from a JSON object keyed "all" (a string list) and
 * "default" (a string), each value handled by an adapter fetched once from the given Moshi.
 * fromJson collects keys in any order into locals, skips unknown ones and builds the result after
 * endObject; toJson writes both keys in a fixed order.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class ProfileChainIdResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProfileChainIdResponse>() {
  /**
   * selectName returns 0 for "all", 1 for "default" and -1 otherwise, so this order must match the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("all", "default")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "allChainIds")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "defaultId")

  /**
   * 44 is the exact length: 21-character prefix, 22-character class name, closing parenthesis.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ProfileChainIdResponse").append(')') }

  public override fun fromJson(reader: JsonReader): ProfileChainIdResponse {
    var allChainIds: List<String>? = null
    var defaultId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, and an absent key leaves the local null.
        0 -> allChainIds = nullableListOfStringAdapter.fromJson(reader)
        1 -> defaultId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProfileChainIdResponse(
        allChainIds = allChainIds,
        defaultId = defaultId
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProfileChainIdResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("all")
    nullableListOfStringAdapter.toJson(writer, value_.allChainIds)
    writer.name("default")
    nullableStringAdapter.toJson(writer, value_.defaultId)
    writer.endObject()
  }
}
