/*
 * Holds one session's details as read from JSON; ctime is kept as the raw number, with no unit
 * conversion.
 */
package ru.rambler.auth.data.models.response.session_copy

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SessionCopyInfoDataResponse(
    @Json(name = "ctime") val time: Long?,
    @Json(name = "domain") val domain: String?,
    @Json(name = "ip") val ip: String?,
    @Json(name = "user_agent") val userAgent: String?,
)
