package ru.rambler.auth.data.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request for deleting an avatar.
 *
 * @param id Required. Avatar id, a key of the avatars list.
 */
@JsonClass(generateAdapter = true)
class DeleteAvatarRequest(
    @Json(name = "id")
    val id: String
)
