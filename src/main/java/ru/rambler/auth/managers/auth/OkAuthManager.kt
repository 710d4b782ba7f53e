/*
 * Signs users in through the Odnoklassniki SDK and reports the outcome to the shared receivers.
 * login and requestToken start the same SDK authorization and differ only in the isLoginMode flag
 * they set first. The host must forward activity results to onActivityResult, which routes OAuth
 * results into okCallback. A received token is either exchanged for a Rambler session in a
 * coroutine or handed out directly, and destroy cancels that coroutine scope.
 */
package ru.rambler.auth.managers.auth

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONException
import ru.ok.android.sdk.ContextOkListener
import ru.ok.android.sdk.Odnoklassniki
import ru.ok.android.sdk.util.OkAuthType
import ru.rambler.auth.RamblerIdReceivers
import ru.rambler.auth.configs.AuthType
import ru.rambler.auth.configs.OKProvider
import ru.rambler.auth.configs.Scopes
import ru.rambler.auth.configs.SocialMediaProvider
import ru.rambler.auth.domain.RamblerSessionRepository
import ru.rambler.auth.exceptions.RamblerIdErrorType
import ru.rambler.auth.exceptions.RamblerIdException

internal class OkAuthManager(
    activity: ComponentActivity,
    private val okProvider: OKProvider,
    private val sessionRepository: RamblerSessionRepository,
    private val receivers: RamblerIdReceivers
) {
    /**
     * The value at the moment the token arrives decides its use, so a second call before the first
     * result changes how the first token is handled.
     */
    private var isLoginMode = true

    private val okClient: Odnoklassniki by lazy {
        Odnoklassniki(activity, okProvider.appId, okProvider.appKey)
    }

    /**
     * A reply without access_token is reported as INTERNAL_PROVIDER_ERROR with the JSONException
     * as cause, and the second listener maps to CANCEL_AUTH.
     */
    private val okCallback: ContextOkListener by lazy {
        ContextOkListener(activity,
            { _, json ->
                try {
                    val accessToken = json.getString("access_token")
                    onAccessTokenReceived(accessToken = accessToken)
                } catch (e: JSONException) {
                    val ex = handleError(message = e.message, throwable = e)
                    receivers.callFailure(ex)
                }
            },
            { _, extraMessage ->
                val ex = handleError(
                    message = extraMessage,
                    throwable = null,
                    errorType = RamblerIdErrorType.CANCEL_AUTH
                )
                receivers.callFailure(ex)
            },
            { _, error ->
                val ex = handleError(message = error)
                receivers.callFailure(ex)
            })
    }

    /**
     * Exceptions thrown while creating a session are reported as CREATE_SESSION_ERROR. The
     * supervisor job keeps one failed launch from cancelling the scope, and Main.immediate runs
     * the receivers on the main thread.
     */
    private val scope: CoroutineScope by lazy {
        val coroutineExceptionHandler =
            CoroutineExceptionHandler { _, throwable ->
                receivers.callFailure(
                    ex = throwable,
                    type = AuthType.OK,
                    specificType = RamblerIdErrorType.CREATE_SESSION_ERROR
                )
            }
        val supervisorJob = SupervisorJob() + Dispatchers.Main.immediate
        val coroutineContext = supervisorJob + coroutineExceptionHandler
        CoroutineScope(context = coroutineContext)
    }

    fun destroy() {
        // Because the scope is lazy, this creates it if it was never used; after cancelling, later
        // createSession launches do not run.
        scope.cancel()
    }

    fun login(activity: Activity) {
        isLoginMode = true
        internalLogin(activity = activity)
    }

    fun requestToken(activity: Activity) {
        isLoginMode = false
        internalLogin(activity = activity)
    }

    fun logout() {
        okClient.clearTokens()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes outside the SDK's OAuth flow are ignored, so the host can forward every
        // result here.
        if (okClient.isActivityRequestOAuth(requestCode)) {
            okClient.onAuthActivityResult(requestCode, resultCode, data, okCallback)
        }
    }

    private fun internalLogin(activity: Activity) {
        // Scopes from the provider config are formatted into an array and spread as varargs.
        okClient.requestAuthorization(
            activity,
            "okauth://auth",
            OkAuthType.ANY,
            *Scopes.OK.getFormatted(okProvider.scopes)
        )
    }

    // In login mode the token is exchanged for a session, otherwise it is handed out as is
    private fun onAccessTokenReceived(accessToken: String) {
        if (isLoginMode) {
            createSession(accessToken = accessToken)
        } else {
            receivers.callSuccessAccessToken(
                token = accessToken,
                type = SocialMediaProvider.OK
            )
        }
    }

    private fun createSession(accessToken: String) {
        scope.launch {
            val session = sessionRepository.createSession(
                socialMediaProvider = SocialMediaProvider.OK,
                accessToken = accessToken
            )
            // Reached only if createSession returns normally; a throw skips this and goes to the
            // scope's exception handler.
            receivers.callSuccessAuth(rsId = session, authType = AuthType.OK)
        }
    }

    private fun handleError(
        message: String?,
        throwable: Throwable? = null,
        errorType: RamblerIdErrorType = RamblerIdErrorType.INTERNAL_PROVIDER_ERROR
    ): RamblerIdException {
        return RamblerIdException(
            errorType = errorType,
            authType = AuthType.OK,
            originalMessage = message,
            originalCause = throwable,
        )
    }
}
