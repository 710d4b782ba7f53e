/*
 * Converts ProfileDisplayResponse to and from JSON, delegating the nested avatar object to
 * whatever adapter Moshi supplies for ProfileAvatarResponse and both names to one String adapter.
 * fromJson accepts keys in any order and skips unknown ones; toJson writes avatar, display_name
 * and short_name in that order.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ProfileDisplayResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProfileDisplayResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("avatar", "display_name",
      "short_name")

  /**
   * Resolved once, when this adapter is constructed, and then reused for every read and write.
   */
  private val nullableProfileAvatarResponseAdapter: JsonAdapter<ProfileAvatarResponse?> =
      moshi.adapter(ProfileAvatarResponse::class.java, emptySet(), "avatar")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "displayName")

  /**
   * 44 = 21-character prefix + 22-character class name + 1.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ProfileDisplayResponse").append(')') }

  public override fun fromJson(reader: JsonReader): ProfileDisplayResponse {
    var avatar: ProfileAvatarResponse? = null
    var displayName: String? = null
    var shortName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The nested avatar is consumed whole by its adapter, leaving the reader at the next key.
        0 -> avatar = nullableProfileAvatarResponseAdapter.fromJson(reader)
        1 -> displayName = nullableStringAdapter.fromJson(reader)
        2 -> shortName = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProfileDisplayResponse(
        avatar = avatar,
        displayName = displayName,
        shortName = shortName
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProfileDisplayResponse?) {
    // A null top-level value throws; callers that need nullable output wrap this adapter in
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("avatar")
    nullableProfileAvatarResponseAdapter.toJson(writer, value_.avatar)
    writer.name("display_name")
    nullableStringAdapter.toJson(writer, value_.displayName)
    writer.name("short_name")
    nullableStringAdapter.toJson(writer, value_.shortName)
    writer.endObject()
  }
}
