package ru.rambler.auth.configs

import java.io.Serializable

/**
 * Конфигурация для Одноклассников
 *
 * @param appId идентификатор приложения
 * @param appKey ключ приложения
 * @param provider провайдер
 * @param scopes разрешения, которые необходимо запросить
 *
 * Все параметры обязательные
 */
data class OKProvider(
    val appId: String,
    val appKey: String,
    val provider: String,
    val scopes: List<Scopes.OK>
): Serializable
