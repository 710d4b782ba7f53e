/*
 * A response body whose only content is the optional nested error object.
 */
package ru.rambler.auth.data.models.base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EmptyResponse(@Json(name = "error") override val error: ErrorResponse?) : BaseResult(error)
