package ru.rambler.auth.data.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.rambler.auth.data.models.response.profile.ProfileGender

/**
 * Request for editing the user's profile.
 *
 * @property rsId
 * Session rsId for identifying.
 *
 * @param firstName
 * Users first name.
 *
 * @param lastName
 * Users last name.
 *
 * @param birthday
 * Users birthday.
 *
 * @param gender
 * Users [gender][ProfileGender].
 */
@JsonClass(generateAdapter = true)
class EditProfileRequest(
    @Json(name = "rsid") override val rsId: String,
    @Json(name = "firstname") val firstName: String? = null,
    @Json(name = "lastname") val lastName: String? = null,
    @Json(name = "birthday") val birthday: Long? = null,
    @Json(name = "gender") val gender: ProfileGender? = null
) : SessionRequest(rsId)
