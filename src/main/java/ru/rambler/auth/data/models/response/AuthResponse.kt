/*
 * Holds the rsid string returned by an authentication call, stored as rsId, with an optional error
 * object that is also passed to BaseResult.
 */
package ru.rambler.auth.data.models.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.rambler.auth.data.models.base.BaseResult
import ru.rambler.auth.data.models.base.ErrorResponse

@JsonClass(generateAdapter = true)
class AuthResponse(
        @Json(name = "rsid") val rsId: String?,
        @Json(name = "error")
        override val error: ErrorResponse? ): BaseResult(error)
