/*
 * Wraps either the session details or an error from one JSON reply, and also passes error on to
 * BaseResult's constructor.
 */
package ru.rambler.auth.data.models.response.session_copy

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.rambler.auth.data.models.base.BaseResult
import ru.rambler.auth.data.models.base.ErrorResponse

@JsonClass(generateAdapter = true)
class SessionCopyInfoResponse(
    @Json(name = "session_copy_info") val sessionCopyInfo: SessionCopyInfoDataResponse?,
    @Json(name = "error") override val error: ErrorResponse?,
) : BaseResult(error)
