/*
 * Wraps the optional nickname found in the extra object of a social profile.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SocialProfilesExtra(
    @Json(name = "nickname")
    val nickName: String?
)
