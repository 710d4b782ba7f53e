/*
 * Groups a profile's confirmed and unconfirmed email lists, each null when its JSON key is absent.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class ProfileEmailResponse(
  @Json(name = "confirmed") val confirmedEmails: List<String>?,
  @Json(name = "unconfirmed") val unconfirmedEmails: List<String>?
)
