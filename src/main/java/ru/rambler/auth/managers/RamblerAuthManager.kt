/*
 * A facade over the sign-in flows. The constructor always builds the inner auth manager and the
 * captcha manager. It builds each Google, VK, Facebook, OK or Sber manager only when that provider
 * is set in the config. Every public entry point sends the request to the matching manager through
 * notNull, along with a setup message naming the missing configuration. The host must forward
 * activity results and new intents here, because the provider managers get them only through this
 * class. After destroy, every reference is null, so later calls reach the notNull path.
 */
package ru.rambler.auth.managers

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import ru.rambler.auth.ProvidersConfig
import ru.rambler.auth.RamblerIdReceivers
import ru.rambler.auth.configs.AuthType
import ru.rambler.auth.domain.RamblerSessionRepository
import ru.rambler.auth.managers.auth.FbAuthManager
import ru.rambler.auth.managers.auth.GoogleAuthManager
import ru.rambler.auth.managers.auth.InnerRamblerAuthManager
import ru.rambler.auth.managers.auth.OkAuthManager
import ru.rambler.auth.managers.auth.SberAuthManager
import ru.rambler.auth.managers.auth.VkAuthManager
import ru.rambler.auth.utils.notNull

class RamblerAuthManager(
    providersConfig: ProvidersConfig,
    activity: FragmentActivity,
    private val receivers: RamblerIdReceivers,
    private val sessionRepository: RamblerSessionRepository
) {
    /**
     * This is set in init and is nullable only so that destroy can drop it.
     */
    private var innerRamblerAuthManager: InnerRamblerAuthManager? = null
    private var profileManager: ProfileManager? = null

    /**
     * Each of these stays null unless its provider appears in the config, and the login methods
     * check that through notNull.
     */
    private var googleAuthManager: GoogleAuthManager? = null
    private var vkAuthManager: VkAuthManager? = null
    private var fbAuthManager: FbAuthManager? = null
    private var okAuthManager: OkAuthManager? = null
    private var sberAuthManager: SberAuthManager? = null

    init {
        innerRamblerAuthManager = InnerRamblerAuthManager(
            activity,
            providersConfig.mainConfig,
            providersConfig.innerAuthUIConfig,
            receivers
        )
        profileManager = ProfileManager(providersConfig.captchaConfig, receivers)

        // Every manager here except Sber is built with the activity passed to the constructor.
        providersConfig.googleProvider?.let {
            googleAuthManager = GoogleAuthManager(activity, it, sessionRepository, receivers)
        }

        providersConfig.vkProvider?.let {
            vkAuthManager = VkAuthManager(activity, it, sessionRepository, receivers)
        }

        providersConfig.fbProvider?.let {
            fbAuthManager = FbAuthManager(activity, it, sessionRepository, receivers)
        }

        providersConfig.okProvider?.let {
            okAuthManager = OkAuthManager(activity, it, sessionRepository, receivers)
        }

        providersConfig.sberProvider?.let {
            sberAuthManager = SberAuthManager(it, sessionRepository, receivers)
        }
    }

    /**
     * Each provider manager runs its own destroy before its reference is cleared. The inner and
     * profile managers are only dropped. A second call finds only nulls and does nothing.
     */
    fun destroy() {
        googleAuthManager?.destroy()
        vkAuthManager?.destroy()
        fbAuthManager?.destroy()
        okAuthManager?.destroy()
        sberAuthManager?.destroy()

        googleAuthManager = null
        vkAuthManager = null
        fbAuthManager = null
        okAuthManager = null
        sberAuthManager = null

        innerRamblerAuthManager = null
        profileManager = null
    }

    /**
     * The fragment variant scopes the captcha result listener to the fragment's child fragment
     * manager and lifecycle. The activity variant below uses the activity's support manager.
     */
    fun requestCaptcha(fragment: Fragment) {
        profileManager.notNull("RamblerAuthManager not initialize. Call RamblerAuthSdk.init(Application, MainConfig) {}")
            .requestCaptcha(fragment)
    }

    fun requestCaptcha(activity: FragmentActivity) {
        profileManager.notNull("RamblerAuthManager not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { }")
            .requestCaptcha(activity)
    }

    /**
     * Inner login takes an auth type, unlike the provider methods below.
     */
    fun login(context: Context, authType: AuthType) {
        innerRamblerAuthManager.notNull("RamblerAuthManager not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { }")
            .login(context, authType)
    }

    /**
     * Google login takes a Context, while the other providers need an Activity.
     */
    fun loginByGoogle(context: Context) {
        googleAuthManager.notNull("googleProvider not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { googleProvider(GoogleProvider) }")
            .login(context)
    }

    fun loginByVk(activity: Activity) {
        vkAuthManager.notNull("vkProvider not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { vkProvider(VkProvider) }")
            .login(activity)
    }

    fun loginByFb(activity: Activity) {
        fbAuthManager.notNull("fbProvider not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { fbProvider(FbProvider) }")
            .login(activity)
    }

    fun loginBySber(activity: Activity) {
        sberAuthManager.notNull("sberProvider not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { sberProvider(SberProvider) }")
            .login(activity)
    }

    fun loginByOk(activity: Activity) {
        okAuthManager.notNull("okProvider not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { okProvider(OkProvider) }")
            .login(activity)
    }

    /**
     * Token requests mirror the login methods provider by provider. They go through the same
     * notNull check with the same setup message.
     */
    fun requestTokenGoogle(context: Context) {
        googleAuthManager.notNull("googleProvider not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { googleProvider(GoogleProvider) }")
            .requestToken(context)
    }

    fun requestTokenVk(activity: Activity) {
        vkAuthManager.notNull("vkProvider not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { vkProvider(VkProvider) }")
            .requestToken(activity)
    }

    fun requestTokenFb(activity: Activity) {
        fbAuthManager.notNull("fbProvider not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { fbProvider(FbProvider) }")
            .requestToken(activity)
    }

    fun requestTokenSber(activity: Activity) {
        sberAuthManager.notNull("sberProvider not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { sberProvider(SberProvider) }")
            .requestToken(activity)
    }

    fun requestTokenOk(activity: Activity) {
        okAuthManager.notNull("okProvider not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { okProvider(OkProvider) }")
            .requestToken(activity)
    }

    /**
     * Every present VK, Facebook and OK manager receives each result, whatever the request code.
     * Google and Sber receive none through this path.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        vkAuthManager?.onActivityResult(requestCode, resultCode, data)
        fbAuthManager?.onActivityResult(requestCode, resultCode, data)
        okAuthManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The Sber manager is the only one that receives new intents.
     */
    fun onNewIntent(data: Intent) {
        sberAuthManager?.onNewIntent(data)
    }

    /**
     * Logout reaches the inner, Google, VK, Facebook and OK managers. It makes no call on the Sber
     * manager.
     */
    fun logout() {
        innerRamblerAuthManager?.logout()
        googleAuthManager?.logout()
        vkAuthManager?.logout()
        fbAuthManager?.logout()
        okAuthManager?.logout()

        // The receivers are reset only after every logout call above has returned.
        receivers.reset()
    }
}
