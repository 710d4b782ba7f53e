package ru.rambler.auth.configs

import java.io.Serializable

/**
 * Конфигурация для Google
 *
 * @param clientId идентификатор клиента (server client id), для которого выдаётся idToken
 * @param scopes разрешения, которые необходимо запросить
 */
data class GoogleProvider(
    val clientId: String,
    val scopes: List<Scopes.Google>
) : Serializable
