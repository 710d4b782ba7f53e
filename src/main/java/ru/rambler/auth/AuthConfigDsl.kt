/*
 * Collects authentication settings through a DSL receiver and passes each one to a shared
 * ProvidersConfig.Builder made from the given MainConfig. Each call wraps its arguments in a
 * config or provider object for one builder slot, so a repeated call for that slot replaces the
 * earlier value. Sber settings go through a lazily created nested receiver.
 */
package ru.rambler.auth

import okhttp3.Interceptor
import ru.rambler.auth.configs.CaptchaConfig
import ru.rambler.auth.configs.FBProvider
import ru.rambler.auth.configs.GoogleProvider
import ru.rambler.auth.configs.InnerAuthUIConfig
import ru.rambler.auth.configs.MainConfig
import ru.rambler.auth.configs.OKProvider
import ru.rambler.auth.configs.SberAuthMode
import ru.rambler.auth.configs.SberProvider
import ru.rambler.auth.configs.Scopes
import ru.rambler.auth.configs.SystemConfig
import ru.rambler.auth.configs.VKProvider
import kotlin.reflect.KClass

/**
 * The marker stops lambdas nested inside this receiver's block from calling these members
 * implicitly through the outer receiver.
 */
@RamblerAuthDslMarker
class AuthConfigDsl(mainConfig: MainConfig) {

    /**
     * Starts with default system, UI and captcha configs and no providers; nothing in this class
     * calls build().
     */
    internal var builder: ProvidersConfig.Builder = ProvidersConfig.builder(mainConfig = mainConfig)

    /**
     * Passes null for the interceptor and turns each ignored activity into its JVM class name, so
     * the KClass of com.example.LoginActivity becomes "com.example.LoginActivity".
     */
    fun systemConfig(
        isEnableLogging: Boolean = false,
        isSaveLastResult: Boolean = false,
        isWebViewDebuggingEnabled: Boolean = false,
        ignoreActivities: List<KClass<*>> = emptyList()
    ) {
        builder.systemConfig(
            SystemConfig(
                isEnableLogging,
                isSaveLastResult,
                isWebViewDebuggingEnabled,
                ignoreActivities.map { it.java.name },
                null
            )
        )
    }

    /**
     * Because networkInterceptor has no default, a call that omits it resolves to the overload
     * above.
     */
    fun systemConfig(
        isEnableLogging: Boolean = false,
        isSaveLastResult: Boolean = false,
        isWebViewDebuggingEnabled: Boolean = false,
        ignoreActivities: List<KClass<*>> = emptyList(),
        networkInterceptor: Interceptor
    ) {
        builder.systemConfig(
            SystemConfig(
                isEnableLogging,
                isSaveLastResult,
                isWebViewDebuggingEnabled,
                ignoreActivities.map { it.java.name },
                networkInterceptor
            )
        )
    }

    fun innerAuthUIConfig(config: InnerAuthUIConfig) {
        builder.innerAuthUIConfig(config)
    }

    fun captchaConfig(config: CaptchaConfig) {
        builder.captchaConfig(config)
    }

    /**
     * Each provider method here stores a new provider object and uses that provider's default
     * scopes when scopes is omitted.
     */
    fun vkProvider(
        appId: Int,
        provider: String,
        scopes: List<Scopes.VK> = Scopes.VK.default()
    ) {
        builder.vk(VKProvider(appId, provider, scopes))
    }

    fun fbProvider(
        appId: String,
        provider: String,
        scopes: List<Scopes.FB> = Scopes.FB.default()
    ) {
        builder.fb(FBProvider(appId, provider, scopes))
    }

    fun googleProvider(
        clientId: String,
        scopes: List<Scopes.Google> = Scopes.Google.default()
    ) {
        builder.google(GoogleProvider(clientId, scopes))
    }

    fun okProvider(
        appId: String,
        appKey: String,
        provider: String,
        scopes: List<Scopes.OK> = Scopes.OK.default()
    ) {
        builder.ok(OKProvider(appId, appKey, provider, scopes))
    }

    /**
     * Made on first access and then reused; as an inner class it writes into this instance's
     * builder.
     */
    val sberProvider: SberProviderData by lazy { SberProviderData() }

    inner class SberProviderData() {

        /**
         * Stores oidc2app mode with the custom-tab redirect URI; app2app writes the same builder
         * slot, so the later of the two calls wins.
         */
        fun oidc2app(
            clientId: String,
            nonce: String,
            state: String,
            redirectUri: String,
            customTabRedirectUri: String,
            provider: String,
            scopes: List<Scopes.Sber> = Scopes.Sber.default()
        ) {
            builder.sber(
                SberProvider(
                    SberAuthMode.oidc2app,
                    clientId,
                    nonce,
                    state,
                    redirectUri,
                    customTabRedirectUri,
                    provider,
                    scopes
                )
            )
        }

        /**
         * Passes null where oidc2app passes the custom-tab redirect URI.
         */
        fun app2app(
            clientId: String,
            nonce: String,
            state: String,
            redirectUri: String,
            provider: String,
            scopes: List<Scopes.Sber> = Scopes.Sber.default()
        ) {
            builder.sber(
                SberProvider(
                    SberAuthMode.app2app,
                    clientId,
                    nonce,
                    state,
                    redirectUri,
                    null,
                    provider,
                    scopes
                )
            )
        }
    }

    @Deprecated(
        message = "Use 'sberProvider.oidc2app'",
        replaceWith = ReplaceWith(
            expression = "sberProvider.app2app(clientId, nonce, state, redirectUri, provider, scopes)",
        ),
        level = DeprecationLevel.WARNING
    )
    /**
     * Forwards its arguments unchanged to sberProvider.app2app.
     */
    fun sberProvider(
        clientId: String,
        nonce: String,
        state: String,
        redirectUri: String,
        provider: String,
        scopes: List<Scopes.Sber> = Scopes.Sber.default()
    ) {
        sberProvider.app2app(
            clientId, nonce, state, redirectUri, provider, scopes
        )
    }
}
