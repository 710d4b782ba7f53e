package ru.rambler.auth.configs

import java.io.Serializable

/**
 * Базовая конфигурация SDK
 *
 * Используется для построения url ramblerid
 *
 * @param theme тема
 * @param rName рнейм
 * @param ramblerIdScheme url_scheme приложения
 * @param nonNativeProviders список вендоров через которые можно зайти в ramblerid
 */
data class MainConfig(
    val theme: String,
    val rName: String,
    val ramblerIdScheme: String,
    val nonNativeProviders: List<SocialMediaProvider>? = null
): Serializable
