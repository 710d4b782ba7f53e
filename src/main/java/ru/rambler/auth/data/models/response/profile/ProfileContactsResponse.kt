/*
 * Holds one contact entry of a profile response, mapping six snake_case JSON keys onto camelCase
 * properties; every property is nullable, so absent keys deserialize to null.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class ProfileContactsResponse(
  @Json(name = "confirmation_ip") val confirmationIp: String?,
  @Json(name = "confirmation_timestamp") val confirmationTimestamp: Long?,
  @Json(name = "contact") val contact: String?,
  @Json(name = "creation_ip") val creationIp: String?,
  @Json(name = "creation_timestamp") val creationTimestamp: Long?,
  @Json(name = "type") val type: String?
)
