/*
 * Holds a ttl value as a nullable Long that defaults to null when not supplied, plus an error
 * object that is also passed to BaseResult.
 */
package ru.rambler.auth.data.models.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.rambler.auth.data.models.base.BaseResult
import ru.rambler.auth.data.models.base.ErrorResponse

@JsonClass(generateAdapter = true)
class ProlongateResponse(
        @Json(name = "ttl") val ttl: Long? = null,
        @Json(name = "error")
        override val error: ErrorResponse?
): BaseResult(error)
