/*
 * Holds the reply to an avatar upload as four optional text fields that default to null, plus an
 * error object that is also handed to the BaseResult constructor.
 */
package ru.rambler.auth.data.models.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.rambler.auth.data.models.base.BaseResult
import ru.rambler.auth.data.models.base.ErrorResponse

@JsonClass(generateAdapter = true)
class AddAvatarResponse(

    @Json(name = "id")
    val id: String? = null,

    @Json(name = "key")
    val key: String? = null,

    @Json(name = "md5")
    val md5: String? = null,

    @Json(name = "status")
    val status: String? = null,

    @Json(name = "error")
    override val error: ErrorResponse?

): BaseResult(error)
