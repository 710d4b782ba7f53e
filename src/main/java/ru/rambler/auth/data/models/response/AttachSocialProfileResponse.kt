/*
 * Models the reply to linking a social account: the linked profile, a data string, a nullable Long
 * profile_created, a status and an error that is also handed to BaseResult; no field has a
 * default.
 */
package ru.rambler.auth.data.models.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.rambler.auth.data.models.base.BaseResult
import ru.rambler.auth.data.models.base.ErrorResponse
import ru.rambler.auth.data.models.response.profile.SocialProfilesProperty

@JsonClass(generateAdapter = true)
class AttachSocialProfileResponse(
        @Json(name = "linked_account") val linkedAccount: SocialProfilesProperty?,
        @Json(name = "data") val data: String?,
        @Json(name = "profile_created") val profileCreated: Long?,
        @Json(name = "status") val status: String?,
        @Json(name = "error") override val error: ErrorResponse?
        ): BaseResult(error)
