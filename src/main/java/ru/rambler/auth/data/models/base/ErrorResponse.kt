/*
 * Holds the error details of a response body; every field is an optional string that stays null
 * when its key is absent.
 */
package ru.rambler.auth.data.models.base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ErrorResponse(
  @Json(name = "current_thread_extra")
  val currentThreadExtra: String? = null,
  @Json(name = "date")
  val date: String? = null,
  @Json(name = "errno")
  val code: String? = null,
  @Json(name = "strerror")
  val message: String? = null
)
