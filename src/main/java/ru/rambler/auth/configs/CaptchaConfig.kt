package ru.rambler.auth.configs

import java.io.Serializable

/**
 * Конфигурация Google reCaptcha
 *
 * @param siteKey ключ сайта reCaptcha, подставляется в страницу капчи
 * @param domain адрес, от имени которого загружается страница капчи
 */
data class CaptchaConfig(
    val siteKey: String = "",
    val domain: String = RamblerIdHelper.BASE_RAMBLER_ID_URL
) : Serializable
