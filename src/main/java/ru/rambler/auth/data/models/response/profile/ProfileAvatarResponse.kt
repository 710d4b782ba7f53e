package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Holds avatar fields read from the JSON keys found, provider, provider_icon and url; found is a
 * nullable integer and the rest are strings.
 */
@JsonClass(generateAdapter = true)
class ProfileAvatarResponse(
    @Json(name = "found") val found: Int?,
    @Json(name = "provider") val provider: String?,
    @Json(name = "provider_icon") val providerIcon: String?,
    @Json(name = "url") val url: String?
)
