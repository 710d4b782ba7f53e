/*
 * Holds one profile as four optional parts read from the JSON keys __type, display, info and
 * profile, each nullable when absent.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FullProfileResponse(
    @Json(name = "__type") val type: ProfileType?,
    @Json(name = "display") val display: ProfileDisplayResponse?,
    @Json(name = "info") val info: ProfileInfoResponse?,
    @Json(name = "profile") val profile: ProfileNamesResponse?
)
