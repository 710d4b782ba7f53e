package ru.rambler.auth.data.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request for detaching a social profile.
 *
 * @see SessionRequest
 * @property rsId Session rsId.
 * @param provider Required. Social auth provider.
 * @param credentialsName Required. Credentials name.
 * @param id Optional profile id.
 */
@JsonClass(generateAdapter = true)
class DetachSocialProfileRequest(
    @Json(name = "rsid")
    override val rsId: String,
    @Json(name = "provider")
    val provider: String,
    @Json(name = "credentials_name")
    val credentialsName: String,
    @Json(name = "id")
    val id: String? = null
) : SessionRequest(rsId)
