/*
 * Describes one linked social account as the JSON reports it. It holds nullable text fields for
 * identity, contact and provider, a nested extra object with the nickname, and a gender field.
 * Some Kotlin names differ from their keys, such as oauth_email read into email.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SocialProfilesProperty(
    @Json(name = "birthday")
    val birthday: String?,
    @Json(name = "extra")
    val extra: SocialProfilesExtra?,
    @Json(name = "firstname")
    val firstName: String?,
    @Json(name = "gender")
    val gender: ProfileGender?,
    @Json(name = "id")
    val id: String?,
    @Json(name = "lastname")
    val lastName: String?,
    @Json(name = "ip_address")
    val ipAddress: String?,
    @Json(name = "oauth_avatar")
    val avatar: String?,
    @Json(name = "oauth_email")
    val email: String?,
    @Json(name = "provider")
    val provider: String?
)
