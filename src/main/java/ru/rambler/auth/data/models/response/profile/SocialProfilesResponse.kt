/*
 * Holds one linked social profile as read from JSON; provider appears here and again inside
 * properties, and each is parsed separately.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SocialProfilesResponse(
    @Json(name = "ext_uid") val extUid: String?,
    @Json(name = "properties") val properties: SocialProfilesProperty?,
    @Json(name = "provider") val provider: String?,
    @Json(name = "is_self") val isSelf: Int?,
)
