package ru.rambler.auth.configs

import java.io.Serializable

/**
 * Конфигурация для Facebook
 *
 * @param appId идентификатор приложения
 * @param provider провайдер
 * @param scopes разрешения, которые необходимо запросить
 */
data class FBProvider(
    val appId: String,
    val provider: String,
    val scopes: List<Scopes.FB>
) : Serializable
