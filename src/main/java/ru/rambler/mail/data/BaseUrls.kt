/*
 * Holds fixed HTTPS addresses for the mail site's auth and compose pages, and for the account
 * login, registration and profile pages.
 */
package ru.rambler.mail.data

object BaseUrls {
    const val BASE_URL = "https://mail.rambler.ru"
    const val LOGIN_URL = "https://id.rambler.ru/login-20/login"
    const val AUTH_URL = "https://mail.rambler.ru/auth"
    const val PROFILE_URL = "https://id.rambler.ru/account/profile"
    const val MAIL_REGISTRATION_URL = "https://id.rambler.ru/login-20/mail-registration"
    const val COMPOSE = "https://mail.rambler.ru/compose"
}
