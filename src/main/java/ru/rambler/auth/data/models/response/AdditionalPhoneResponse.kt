/*
 * Carries an optional phone number string and an error object from a response; the error is also
 * passed to the BaseResult constructor.
 */
package ru.rambler.auth.data.models.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.rambler.auth.data.models.base.BaseResult
import ru.rambler.auth.data.models.base.ErrorResponse

@JsonClass(generateAdapter = true)
class AdditionalPhoneResponse(
        @Json(name = "phone") val phone: String?,
        @Json(name = "error")
        override val error : ErrorResponse? ): BaseResult(error)
