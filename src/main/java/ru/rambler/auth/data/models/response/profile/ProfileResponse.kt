/*
 * Models a profile reply that may carry a full profile, an error, or both as nullable fields, and
 * passes the same error up to BaseResult.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.rambler.auth.data.models.base.BaseResult
import ru.rambler.auth.data.models.base.ErrorResponse

@JsonClass(generateAdapter = true)
class ProfileResponse(
    @Json(name = "profile")
    val profile: FullProfileResponse?,
    @Json(name = "error")
    override val error: ErrorResponse?
) : BaseResult(error)
