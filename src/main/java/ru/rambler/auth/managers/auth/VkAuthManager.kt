/*
 * Signs in through the VK SDK and turns the returned access token into either a session or a token
 * for the caller. Constructing the manager configures the SDK with the given activity and appId.
 * login and requestToken set isLoginMode and call VK.login, and the host must pass the activity
 * result to onActivityResult so the SDK can invoke vkCallback. A token creates a new session when
 * isLoginMode is true and goes to callSuccessAccessToken otherwise, while failures are mapped by
 * handleError. Session creation runs in a lazily built main-thread scope that destroy cancels.
 */
package ru.rambler.auth.managers.auth

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiConfig
import com.vk.api.sdk.VKDefaultValidationHandler
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.exceptions.VKAuthException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.rambler.auth.RamblerIdReceivers
import ru.rambler.auth.configs.AuthType
import ru.rambler.auth.configs.Scopes
import ru.rambler.auth.configs.SocialMediaProvider
import ru.rambler.auth.configs.VKProvider
import ru.rambler.auth.domain.RamblerSessionRepository
import ru.rambler.auth.exceptions.RamblerIdErrorType
import ru.rambler.auth.exceptions.RamblerIdException

internal class VkAuthManager(
    activity: ComponentActivity,
    private val vkProvider: VKProvider,
    private val sessionRepository: RamblerSessionRepository,
    internal val receivers: RamblerIdReceivers,
) {

    private var isLoginMode = true

    /**
     * This runs at construction, so the config is set before login or onActivityResult can be
     * called on this instance.
     */
    init {
        // инициализация vkid sdk
        VK.setConfig(
            config = VKApiConfig(
                context = activity,
                appId = vkProvider.appId,
                validationHandler = VKDefaultValidationHandler(activity),
            )
        )
    }

    /**
     * The callback is built once, on the first onActivityResult, and reused for every later
     * result.
     */
    private val vkCallback by lazy {
        object : VKAuthCallback {
            override fun onLogin(token: VKAccessToken) {
                onAccessTokenReceived(accessToken = token.accessToken)
            }

            override fun onLoginFailed(authException: VKAuthException) {
                receivers.callFailure(handleError(authException))
            }
        }
    }

    private val scope by lazy {
        // Exceptions from createSession in this scope are reported as CREATE_SESSION_ERROR for
        // AuthType.VK. SupervisorJob keeps later launches working after one of them fails.
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate + CoroutineExceptionHandler { _, throwable -> // Обработчик исключений для корутин
            receivers.callFailure(throwable, AuthType.VK, RamblerIdErrorType.CREATE_SESSION_ERROR)
        })
    }

    fun destroy() {
        scope.cancel()
    }

    fun login(activity: Activity) {
        isLoginMode = true
        internalLogin(activity)
    }

    /**
     * This uses the same flow as login, but the token is handed back through
     * callSuccessAccessToken and no session is created.
     */
    fun requestToken(activity: Activity) {
        isLoginMode = false
        internalLogin(activity)
    }

    fun logout() {
        VK.logout()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        VK.onActivityResult(requestCode, resultCode, data, vkCallback)
    }

    private fun internalLogin(activity: Activity) {
        VK.login(
            activity = activity,
            arrayListScopes = Scopes.VK.getFormatted(vkProvider.scopes)
        )
    }

    private fun onAccessTokenReceived(accessToken: String) {
        if (isLoginMode) { // авторизация вк в рамблере
            createSession(accessToken)
        } else { // получение токена
            receivers.callSuccessAccessToken(accessToken, SocialMediaProvider.VK)
        }
    }

    private fun createSession(accessToken: String) {
        scope.launch {
            val session = sessionRepository.createSession(
                socialMediaProvider = SocialMediaProvider.VK,
                accessToken = accessToken
            )
            receivers.callSuccessAuth(session, AuthType.VK)
        }
    }

    /**
     * A cancelled login maps to CANCEL_AUTH and anything else to INTERNAL_PROVIDER_ERROR. The
     * SDK's webViewError and authError are kept only as prefixed text, so originalCode always
     * starts with "webViewError: ", while the exception itself is kept as the cause.
     */
    private fun handleError(authException: VKAuthException): RamblerIdException {
        return RamblerIdException(
            errorType = if (authException.isCanceled) RamblerIdErrorType.CANCEL_AUTH else RamblerIdErrorType.INTERNAL_PROVIDER_ERROR,
            authType = AuthType.VK,
            originalCode = ("webViewError: ${authException.webViewError}"),
            originalMessage = "authError: ${authException.authError}",
            originalCause = authException
        )
    }
}
