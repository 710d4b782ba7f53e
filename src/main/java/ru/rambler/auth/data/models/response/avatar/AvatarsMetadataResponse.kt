/*
 * Wraps the avatars JSON object, a map from string keys to AvatarResponse entries, which is null
 * when absent.
 */
package ru.rambler.auth.data.models.response.avatar

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AvatarsMetadataResponse(
    @Json(name = "avatars")
    val avatars: Map<String, AvatarResponse>? = null,
)
