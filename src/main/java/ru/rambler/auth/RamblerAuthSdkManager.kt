/*
 * Wraps one FragmentActivity's RamblerAuthManager and exposes its flows as three lazily created
 * groups: captcha, access-token requests and logins. The host activity passes activity results and
 * new intents through so the manager can finish flows it started. Social-provider methods first
 * report the chosen AuthType through RamblerAuthSdk.callSignInClick and then start the flow, so
 * RamblerAuthSdk.init must have run. RamblerAuthSdk creates and destroys instances from its
 * lifecycle callbacks.
 */
package ru.rambler.auth

import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import ru.rambler.auth.configs.AuthType
import ru.rambler.auth.configs.SocialMediaProvider
import ru.rambler.auth.domain.RamblerSessionRepository
import ru.rambler.auth.managers.RamblerAuthManager

class RamblerAuthSdkManager(
    private val activity: FragmentActivity,
    config: ProvidersConfig,
    receivers: RamblerIdReceivers,
    sessionRepository: RamblerSessionRepository
) {
    /**
     * Created with the manager and bound to this activity for its whole life, so every group below
     * acts on the same RamblerAuthManager.
     */
    private val ramblerAuthManager: RamblerAuthManager = RamblerAuthManager(
        config, activity, receivers, sessionRepository
    )

    /**
     * The host activity must forward its own callback here; otherwise flows that return through
     * activity results never complete.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        ramblerAuthManager.onActivityResult(requestCode, resultCode, data)
    }

    fun onNewIntent(data: Intent) {
        ramblerAuthManager.onNewIntent(data)
    }

    /**
     * Called only by RamblerAuthSdk's onActivityDestroyed callback, before the manager is dropped
     * from its map.
     */
    internal fun destroy() {
        ramblerAuthManager.destroy()
    }

    /**
     * Each group is built on first access and then reused. As inner classes, they reach
     * ramblerAuthManager and activity directly.
     */
    val captcha: Captcha by lazy { Captcha() }

    inner class Captcha {
        fun request() {
            ramblerAuthManager.requestCaptcha(activity)
        }

        /**
         * This overload sends the request through the fragment instead of the host activity.
         */
        fun request(fragment: Fragment) {
            ramblerAuthManager.requestCaptcha(fragment)
        }
    }

    val accessToken: AccessToken by lazy { AccessToken() }

    inner class AccessToken {
        /**
         * Maps each handled provider to the matching method below, which means a callSignInClick
         * report followed by the token request. Any other SocialMediaProvider value throws
         * IllegalArgumentException before anything is reported.
         */
        fun requestByProvider(provider: SocialMediaProvider) = when (provider) {
            SocialMediaProvider.GOOGLE -> google()
            SocialMediaProvider.VK -> vk()
            SocialMediaProvider.FACEBOOK -> fb()
            SocialMediaProvider.OK -> ok()
            SocialMediaProvider.SBER -> sber()
            else -> throw IllegalArgumentException("Access token request via '$provider' is not supported yet")
        }

        fun google() {
            RamblerAuthSdk.callSignInClick(AuthType.GOOGLE)
            ramblerAuthManager.requestTokenGoogle(activity)
        }

        fun vk() {
            RamblerAuthSdk.callSignInClick(AuthType.VK)
            ramblerAuthManager.requestTokenVk(activity)
        }

        fun fb() {
            RamblerAuthSdk.callSignInClick(AuthType.FACEBOOK)
            ramblerAuthManager.requestTokenFb(activity)
        }

        fun ok() {
            RamblerAuthSdk.callSignInClick(AuthType.OK)
            ramblerAuthManager.requestTokenOk(activity)
        }

        fun sber() {
            RamblerAuthSdk.callSignInClick(AuthType.SBER)
            ramblerAuthManager.requestTokenSber(activity)
        }
    }

    val login: Login by lazy { Login() }

    inner class Login {
        fun email() {
            // The email, registration and recovery entries differ only in the AuthType passed to
            // the manager's login, and unlike the social methods they do not call callSignInClick.
            ramblerAuthManager.login(activity, AuthType.Login)
        }

        fun innerMailRegistration() {
            ramblerAuthManager.login(activity, AuthType.InnerMailRegistration)
        }

        fun externalMailRegistration() {
            ramblerAuthManager.login(activity, AuthType.ExternalMailRegistration)
        }

        fun recoveryPassword() {
            ramblerAuthManager.login(activity, AuthType.Recovery)
        }

        /**
         * The login variants report the same AuthType as the matching AccessToken methods but call
         * the manager's loginBy methods, not requestToken.
         */
        fun google() {
            RamblerAuthSdk.callSignInClick(AuthType.GOOGLE)
            ramblerAuthManager.loginByGoogle(activity)
        }

        fun vk() {
            RamblerAuthSdk.callSignInClick(AuthType.VK)
            ramblerAuthManager.loginByVk(activity)
        }

        fun fb() {
            RamblerAuthSdk.callSignInClick(AuthType.FACEBOOK)
            ramblerAuthManager.loginByFb(activity)
        }

        fun ok() {
            RamblerAuthSdk.callSignInClick(AuthType.OK)
            ramblerAuthManager.loginByOk(activity)
        }

        fun sber() {
            RamblerAuthSdk.callSignInClick(AuthType.SBER)
            ramblerAuthManager.loginBySber(activity)
        }

        /**
         * Internal so that only RamblerAuthSdk.logout reaches it, through the first registered
         * manager.
         */
        internal fun logout() {
            ramblerAuthManager.logout()
        }
    }
}
