/*
 * JSON result base carrying an optional error that subclasses may override.
 */
package ru.rambler.auth.data.models.base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class BaseResult(@Json(name = "error") open val error: ErrorResponse?)
