/*
 * Carries the firstname, lastname, gender, geoid and birthdate values read from JSON by key. Each
 * is nullable, so a missing key leaves it null.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ProfileNamesResponse(
    @Json(name = "firstname") val firstname: String?,
    @Json(name = "lastname") val lastname: String?,
    @Json(name = "gender") val gender: ProfileGender?,
    @Json(name = "geoid") val geoId: String?,
    @Json(name = "birthdate") val birthDate: Long?
)
