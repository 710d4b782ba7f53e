package ru.rambler.auth.data.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request for making an avatar the active one.
 *
 * @param id Required. Avatar id, a key of the avatars list.
 */
@JsonClass(generateAdapter = true)
class ActivateAvatarRequest(
    @Json(name = "id")
    val id: String
)
