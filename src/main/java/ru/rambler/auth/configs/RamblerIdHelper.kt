package ru.rambler.auth.configs

import androidx.core.net.toUri
import ru.rambler.auth.domain.models.ThemeMode
import ru.rambler.auth.utils.encodeToUTF8

object RamblerIdHelper {

    /**
     * The was* checks only match built URLs while this host equals RAMBLER_ID_HOST.
     */
    const val BASE_RAMBLER_ID_URL = "https://id.rambler.ru"

    private const val RAMBLER_ID_HOST = "id.rambler.ru"
    private const val RAMBLER_ID_LOGIN_PATH = "/login-20/login"
    private const val RAMBLER_ID_INNER_MAIL_REGISTRATION_PATH = "/login-20/mail-registration"
    private const val RAMBLER_ID_EXTERNAL_MAIN_REGISTRATION_PATH = "/login-20/registration"
    private const val RAMBLER_ID_RECOVERY_PATH = "/account/recovery"
    private const val PROVIDER_QUERY_NAME = "provider"
    private const val ACTION_QUERY_NAME = "action"
    private const val ACTION_QUERY_VALUE = "login"

    /**
     * Получение ссылки для авторизации рамблер id
     *
     * @see MainConfig
     */
    fun getLoginUrl(
        currentTheme: ThemeMode,
        mainConfig: MainConfig
    ): String = getFinalUrl(
        basePath = RAMBLER_ID_LOGIN_PATH,
        currentTheme = currentTheme,
        mainConfig = mainConfig
    )

    /**
     * Получение ссылки на регистрацию внутри вебвью
     *
     * @see MainConfig
     */
    fun getInnerMailRegistrationUrl(
        currentTheme: ThemeMode,
        mainConfig: MainConfig
    ): String = getFinalUrl(
        basePath = RAMBLER_ID_INNER_MAIL_REGISTRATION_PATH,
        currentTheme = currentTheme,
        mainConfig = mainConfig
    )

    /**
     * Получение ссылки на регистрацию через внешний браузер
     *
     * @see MainConfig
     */
    fun getExternalMailRegistrationUrl(
        currentTheme: ThemeMode,
        mainConfig: MainConfig
    ): String = getFinalUrl(
        basePath = RAMBLER_ID_EXTERNAL_MAIN_REGISTRATION_PATH,
        currentTheme = currentTheme,
        mainConfig = mainConfig
    )

    /**
     * Получение ссылки на восстановление пароля
     *
     * @see MainConfig
     */
    fun getRecoveryPasswordUrl(
        currentTheme: ThemeMode,
        mainConfig: MainConfig,
    ): String = getFinalUrl(
        basePath = RAMBLER_ID_RECOVERY_PATH,
        currentTheme = currentTheme,
        mainConfig = mainConfig
    )

    /**
     * Проверка на то что это была ссылка восстановление пароля
     */
    fun wasRecoveryOpen(url: String): Boolean {

        val uri = url.toUri()

        // Host and path must match exactly and the query is ignored, so a trailing slash fails.
        return uri.host == RAMBLER_ID_HOST
                && uri.path == RAMBLER_ID_RECOVERY_PATH
    }

    /**
     * Проверка на то что это была ссылка авторизации
     */
    fun wasLoginOpen(url: String): Boolean {

        val uri = url.toUri()

        return (uri.host == RAMBLER_ID_HOST
                && uri.path == RAMBLER_ID_LOGIN_PATH)
    }

    /**
     * Проверка на то что это была ссылка регистрации внутри вебвью
     */
    fun wasInnerMailRegistrationOpen(url: String): Boolean {

        val uri = url.toUri()

        return (uri.host == RAMBLER_ID_HOST
                && uri.path == RAMBLER_ID_INNER_MAIL_REGISTRATION_PATH)
    }

    /**
     * Проверка на то что это была ссылка регистрации через внешний браузер
     */
    fun wasExternalMailRegistrationOpen(url: String): Boolean {

        val uri = url.toUri()

        return (uri.host == RAMBLER_ID_HOST
                && uri.path == RAMBLER_ID_EXTERNAL_MAIN_REGISTRATION_PATH)
    }

    /**
     * Проверка на то что это была ссылка авторизации через social media provider
     *
     * @see SocialMediaProvider
     */
    fun wasNonNativeProviderOpen(url: String): Boolean {

        val uri = url.toUri()
        val providerName = uri.getQueryParameter(PROVIDER_QUERY_NAME)
        val isActionLogin = uri.getQueryParameter(ACTION_QUERY_NAME) == ACTION_QUERY_VALUE

        // getQueryParameter gives null for an absent parameter, so a missing provider or action
        // never matches.
        if (uri.host == RAMBLER_ID_HOST && !providerName.isNullOrBlank() && isActionLogin) return true

        return false
    }

    /**
     * Извлечение типа вендора из ссылки
     *
     * @see SocialMediaProvider
     * @see AuthType
     */
    fun extractNonNativeProvider(url: String): AuthType {

        val uri = url.toUri()
        val providerName = uri.getQueryParameter(PROVIDER_QUERY_NAME)

        // Unlike wasNonNativeProviderOpen, the action parameter is not checked here.
        if (uri.host == RAMBLER_ID_HOST && !providerName.isNullOrBlank()) {

            val provider = SocialMediaProvider.parse(provider = providerName)

            // A provider name that parse does not recognise yields Undefined.
            return provider?.let { AuthType.SocialMedia(socialMediaProvider = provider) } ?: AuthType.Undefined
        }

        return AuthType.Undefined
    }

    /**
     * Извлечение идентификатора сессии
     */
    fun extractRsIdFromCookie(cookie: String?): String? {
        // Takes the first pair whose trimmed text starts with rsid=, so "a=1; rsid=abc" gives abc.
        // Returns null when cookie is null or has no such pair.
        return cookie?.split(";")
            ?.find { it.trim().startsWith("rsid=") }
            ?.replace("rsid=", "")
            ?.trim()
    }

    private fun getFinalUrl(
        basePath: String,
        currentTheme: ThemeMode,
        mainConfig: MainConfig
    ): String {

        val ramblerIdProviders = getRamblerIdProvidersString(
            providers = mainConfig.nonNativeProviders
        )

        // Only the providers value passes through encodeToUTF8; theme, rname and scheme are
        // appended as given.
        return "$BASE_RAMBLER_ID_URL$basePath" +
                "?theme=" + mainConfig.theme +
                "&rname=" + mainConfig.rName +
                "&type=mobile-sdk" +
                "&return_to_scheme=" + mainConfig.ramblerIdScheme +
                "&themeMode=${currentTheme.mode}" +
                (ramblerIdProviders ?: "")
    }

    // Провайдеры передаются как массив в квадратных скобках, например ["a","b"]
    private fun getRamblerIdProvidersString(
        providers: List<SocialMediaProvider>?
    ): String? {

        // A null list omits the parameter, but an empty list still sends providers as [].
        if (providers == null) return null

        // Wrapping the mapped list in listOfNotNull makes joinToString print the inner list's
        // toString, which supplies the brackets. Providers a and b give ["a", "b"], and dropping
        // spaces gives ["a","b"] before encoding. Spaces inside a provider name are dropped too.
        return listOfNotNull(providers.map { "\"${it.provider}\"" })
            .joinToString()
            .replace(" ", "")
            .let { "&providers=${it.encodeToUTF8()}" }
    }
}
