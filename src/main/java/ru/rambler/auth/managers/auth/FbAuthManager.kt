/*
 * Signs the user in with Facebook through the SDK's LoginManager and reports every outcome to
 * receivers. Construction sets the app id, initializes the SDK and registers one callback on a
 * lazily created CallbackManager. The host must pass its activity results to onActivityResult, or
 * that callback never fires. login and requestToken start the same permission request and differ
 * only in the isLoginMode flag they set. On success, that flag decides whether the token goes to
 * sessionRepository to create a session inside scope or goes straight to receivers.
 */
package ru.rambler.auth.managers.auth

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.rambler.auth.RamblerIdReceivers
import ru.rambler.auth.configs.AuthType
import ru.rambler.auth.configs.FBProvider
import ru.rambler.auth.configs.Scopes
import ru.rambler.auth.configs.SocialMediaProvider
import ru.rambler.auth.domain.RamblerSessionRepository
import ru.rambler.auth.exceptions.RamblerIdErrorType
import ru.rambler.auth.exceptions.RamblerIdException

internal class FbAuthManager(
    activity: ComponentActivity,
    private val fbProvider: FBProvider,
    private val sessionRepository: RamblerSessionRepository,
    internal val receivers: RamblerIdReceivers,
) {

    /**
     * Read when the Facebook callback fires, not when the request starts. A requestToken call made
     * before an earlier login's result arrives therefore sends that earlier token to receivers as
     * a plain access token.
     */
    private var isLoginMode = true

    /**
     * Anything thrown in createSession's coroutine, including by sessionRepository.createSession,
     * reaches the handler and is reported as CREATE_SESSION_ERROR. SupervisorJob keeps one failed
     * launch from cancelling the scope for later ones.
     */
    private val scope by lazy {
        CoroutineScope(
            SupervisorJob() + Dispatchers.Main.immediate + CoroutineExceptionHandler { _, throwable ->
                receivers.callFailure(throwable, AuthType.FACEBOOK, RamblerIdErrorType.CREATE_SESSION_ERROR)
            }
        )
    }
    private val callbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }

    /**
     * The app id must be set before sdkInitialize. The callback is registered once per instance
     * here, not on each login call.
     */
    init {
        FacebookSdk.setApplicationId(fbProvider.appId)
        FacebookSdk.sdkInitialize(activity)
        initFbCallback()
    }

    fun destroy() {
        // Once cancelled, the scope stays cancelled, so any later login that reaches createSession
        // launches nothing and reports nothing.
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

    fun logout() {
        LoginManager.getInstance().logOut()
    }

    /**
     * This is the only path by which Facebook's result reaches the callbacks registered in
     * initFbCallback.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    private fun internalLogin(activity: Activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, Scopes.FB.getFormatted(fbProvider.scopes))
    }

    private fun createSession(accessToken: String) {
        scope.launch {
            val sessionId = sessionRepository.createSession(SocialMediaProvider.FACEBOOK, accessToken)
            receivers.callSuccessAuth(sessionId, AuthType.FACEBOOK)
        }
    }

    private fun initFbCallback() {
        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    // Only the token string is kept; isLoginMode then chooses where it goes.
                    onAccessTokenReceived(result.accessToken.token)
                }

                override fun onCancel() {
                    // A user who backs out is reported as a CANCEL_AUTH failure, kept apart from
                    // the provider errors below.
                    receivers.callFailure(
                        RamblerIdException(
                            errorType = RamblerIdErrorType.CANCEL_AUTH,
                            authType = AuthType.FACEBOOK,
                        )
                    )
                }

                override fun onError(error: FacebookException) {
                    receivers.callFailure(
                        RamblerIdException(
                            errorType = RamblerIdErrorType.INTERNAL_PROVIDER_ERROR,
                            authType = AuthType.FACEBOOK,
                            originalMessage = error.message,
                            originalCause = error
                        )
                    )
                }
            }
        )
    }

    private fun onAccessTokenReceived(accessToken: String) {
        if (isLoginMode) {
            createSession(accessToken)
        } else {
            receivers.callSuccessAccessToken(accessToken, SocialMediaProvider.FACEBOOK)
        }
    }
}
