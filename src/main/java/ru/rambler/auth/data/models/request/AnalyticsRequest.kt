/*
 * Analytics request body; project may be omitted, and type defaults to "mobile-sdk" when not
 * given.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AnalyticsRequest(
  @Json(name = "project")
  val project: String? = null,
  @Json(name = "type")
  val type: String = "mobile-sdk",
)
