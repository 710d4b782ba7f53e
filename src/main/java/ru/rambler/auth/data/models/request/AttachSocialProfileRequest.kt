/*
 * Moshi maps this request to JSON with the session id under "rsid", a required "credentials_name"
 * and six optional fields that default to null.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AttachSocialProfileRequest(
    @Json(name = "rsid")
    override val rsId: String,
    @Json(name = "credentials_name")
    val credentialsName: String,
    @Json(name = "provider")
    val provider: String? = null,
    @Json(name = "code")
    val code: String? = null,
    @Json(name = "access_token")
    val accessToken: String? = null,
    @Json(name = "nonce")
    val nonce: String? = null,
    @Json(name = "redirect_uri")
    val redirectUri: String? = null,
    @Json(name = "client_id")
    val clientId: String? = null
) : SessionRequest(
    rsId)
