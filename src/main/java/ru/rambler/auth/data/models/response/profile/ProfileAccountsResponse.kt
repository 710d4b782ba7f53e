package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Holds the string lists found under the JSON keys email and phone; either list may be null.
 */
@JsonClass(generateAdapter = true)
class ProfileAccountsResponse(
    @Json(name = "email") val emails: List<String>?,
    @Json(name = "phone") val phones: List<String>?
)
