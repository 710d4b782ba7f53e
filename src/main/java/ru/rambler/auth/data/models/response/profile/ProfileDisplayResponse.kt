/*
 * Holds the display part of a profile: a nested avatar object plus display and short names, all
 * nullable.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class ProfileDisplayResponse(
  @Json(name = "avatar") val avatar: ProfileAvatarResponse?,
  @Json(name = "display_name") val displayName: String?,
  @Json(name = "short_name") val shortName: String?
)
