/*
 * Holds the reply carrying a pass id, pass value and validity period, each nullable, with any
 * error also handed to BaseResult.
 */
package ru.rambler.auth.data.models.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.rambler.auth.data.models.base.BaseResult
import ru.rambler.auth.data.models.base.ErrorResponse

@JsonClass(generateAdapter = true)
class RateLimitPassTokenResponse(
  @param:Json(name = "passId") val passId: String?,
  @param:Json(name = "passValue") val passValue: String?,
  @param:Json(name = "validFor") val validFor: String?,
  @param:Json(name = "error") override val error: ErrorResponse?
) : BaseResult(error)
