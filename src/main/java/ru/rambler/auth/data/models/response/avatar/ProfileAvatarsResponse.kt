/*
 * Carries the metadata object and an error object from one response and passes error on to
 * BaseResult. Unlike metadata, error has no default.
 */
package ru.rambler.auth.data.models.response.avatar

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.rambler.auth.data.models.base.BaseResult
import ru.rambler.auth.data.models.base.ErrorResponse

@JsonClass(generateAdapter = true)
class ProfileAvatarsResponse(
    @Json(name = "metadata")
    val metadata: AvatarsMetadataResponse? = null,
    @Json(name = "error")
    override val error: ErrorResponse?,
) : BaseResult(error = error)
