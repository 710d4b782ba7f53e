/*
 * Runs a sign-in through ZaltaFenLoginManager and turns its result into either a session or a raw
 * code for the caller. login and requestToken set isLoginMode and start the same flow. The result
 * comes back later as an Intent that the host must pass to onNewIntent, which reads isLoginMode to
 * choose between creating a session and handing over the code and nonce. Session creation runs in
 * a lazily built main-thread scope whose failures go to receivers, and destroy cancels that scope.
 */
package ru.rambler.auth.managers.auth

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.rambler.auth.RamblerIdReceivers
import ru.rambler.auth.configs.AuthType
import ru.rambler.auth.configs.SberAuthMode
import ru.rambler.auth.configs.SberProvider
import ru.rambler.auth.configs.Scopes
import ru.rambler.auth.domain.RamblerSessionRepository
import ru.rambler.auth.exceptions.RamblerIdErrorType
import ru.rambler.auth.exceptions.RamblerIdException
import ru.rambler.auth.utils.notNull
import zaltafen.sdk.auth.login.ZaltaFenLoginManager

internal class SberAuthManager(
    private val sberProvider: SberProvider,
    private val sessionRepository: RamblerSessionRepository,
    internal val receivers: RamblerIdReceivers,
) {

    /**
     * This flag is read only when a result arrives, so it holds whichever of login or requestToken
     * was called last.
     */
    private var isLoginMode = true
    private val zaltaFenLoginManager by lazy { ZaltaFenLoginManager() }

    private val scope by lazy {
        // SupervisorJob keeps the scope usable after one launch fails, and Main.immediate starts
        // the body at once when the caller is already on the main thread.
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate + CoroutineExceptionHandler { _, throwable -> // Обработчик исключений для корутин
            receivers.callFailure(throwable, AuthType.SBER, RamblerIdErrorType.CREATE_SESSION_ERROR)
        })
    }

    /**
     * After cancel, any later launch in createSession is cancelled before its body runs, so no
     * session is created or reported.
     */
    fun destroy() {
        scope.cancel()
    }

    fun login(activity: Activity) {
        isLoginMode = true
        internalLogin(activity)
    }

    fun requestToken(activity: Activity) {
        isLoginMode = false
        internalLogin(activity)
    }

    fun onNewIntent(data: Intent) {
        val result = zaltaFenLoginManager.getZaltaFenAuthResult(data)
        val code = result.authCode
        val nonce = result.nonce

        // Success needs isSuccess to be exactly true and both code and nonce to be present. A true
        // flag with a missing code still takes the failure branch, which passes on the provider's
        // error code and description.
        if (result.isSuccess == true && code != null && nonce != null) {
            onAccessTokenReceived(code, nonce)
        } else {
            receivers.callFailure(
                RamblerIdException(
                    errorType = RamblerIdErrorType.INTERNAL_PROVIDER_ERROR,
                    authType = AuthType.SBER,
                    originalCode = result.errorCode,
                    originalMessage = result.errorDescription
                )
            )
        }
    }

    private fun internalLogin(activity: Activity) {
        val zaltaFenBuilder = ZaltaFenLoginManager.zaltaFenBuilder()
            .clientID(sberProvider.clientId)
            .scope(Scopes.Sber.getFormatted(sberProvider.scopes))
            .state(sberProvider.state)
            .nonce(sberProvider.nonce)
            .redirectUri(sberProvider.redirectUri)

        // Both modes use the same builder settings. oidc2app also sets customTabRedirectUri, with
        // the activity as context, before opening custom tabs.
        when (sberProvider.mode) {
            SberAuthMode.oidc2app -> {
                zaltaFenBuilder.customTabRedirectUri(
                    redirectUri = sberProvider.customTabRedirectUri.notNull("Unexpected error. customTabRedirectUri cannot be null"),
                    context = activity
                )

                zaltaFenLoginManager.loginWithZaltaFenToCustomTabs(
                    activity,
                    zaltaFenBuilder.build()
                )
            }

            SberAuthMode.app2app -> {
                zaltaFenLoginManager.loginWithSberbankID(
                    activity,
                    zaltaFenBuilder.build()
                )
            }
        }
    }

    private fun onAccessTokenReceived(authCode: String, nonce: String) {
        if (isLoginMode) { // авторизация сбер в рамблере
            createSession(authCode, nonce)
        } else { // получение токена
            receivers.callSuccessSberAccessToken(authCode, nonce)
        }
    }

    /**
     * Any exception from createSberSession goes to the scope's handler and is reported as
     * CREATE_SESSION_ERROR, so callSuccessAuth is not called.
     */
    private fun createSession(authCode: String, nonce: String) {
        scope.launch {
            val session = sessionRepository.createSberSession(authCode, nonce)
            receivers.callSuccessAuth(session, AuthType.SBER)
        }
    }
}
