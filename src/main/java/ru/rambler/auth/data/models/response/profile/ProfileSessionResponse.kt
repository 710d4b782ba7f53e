/*
 * Carries session data from the server: nullable credentials, a deletion_key string and a
 * valid_for number held as a Long.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ProfileSessionResponse(
    @Json(name = "credentials")
    val credentials: ProfileCredentialsResponse?,
    @Json(name = "deletion_key")
    val deletionKey: String?,
    @Json(name = "valid_for")
    val validFor: Long?
)
