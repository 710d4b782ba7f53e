package ru.rambler.auth.data.models.response.detach

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.rambler.auth.data.models.base.BaseResult
import ru.rambler.auth.data.models.base.ErrorResponse

/**
 * Ответ на отсоединение аккаунта от соцсети
 *
 * @property [profile] Данные отсоединённого профиля
 * @property [error] Информация об ошибке выполнения запроса
 */
@JsonClass(generateAdapter = true)
class DetachSocialProfileResponse(
    @Json(name = "profile") val profile: DetachSocialProfileDataResponse?,
    @Json(name = "error") override val error: ErrorResponse?
) : BaseResult(error)
