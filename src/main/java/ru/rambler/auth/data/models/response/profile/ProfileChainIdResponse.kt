package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Maps the JSON key all to a list of strings and default to a single string; both may be null.
 */
@JsonClass(generateAdapter = true)
class ProfileChainIdResponse(
    @Json(name = "all") val allChainIds: List<String>?,
    @Json(name = "default") val defaultId: String?
)
