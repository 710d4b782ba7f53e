/*
 * Describes one credential record of a profile response; the six JSON keys map to nullable
 * properties, with user_agent renamed to userAgent and time read as a Long.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class ProfileCredentialsResponse(
  @Json(name = "account") val account: String?,
  @Json(name = "ip") val ip: String?,
  @Json(name = "subtype") val subtype: String?,
  @Json(name = "time") val time: Long?,
  @Json(name = "type") val type: String?,
  @Json(name = "user_agent") val userAgent: String?
)
