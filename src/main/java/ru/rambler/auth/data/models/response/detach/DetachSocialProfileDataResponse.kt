package ru.rambler.auth.data.models.response.detach

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Ответ на запрос отсоединения соцсети
 *
 * @property [login] Логин пользователя
 * @property [result] Результат запроса
 */
@JsonClass(generateAdapter = true)
class DetachSocialProfileDataResponse(
    @Json(name = "login") val login: String?,
    @Json(name = "result") val result: String?
)
