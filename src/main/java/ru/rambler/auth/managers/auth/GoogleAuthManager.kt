/*
 * Signs the user in with Google using the deprecated GoogleSignIn API and reports the resulting
 * idToken to receivers. Construction registers a result launcher that feeds handleResult and
 * builds a client that asks for an idToken for clientId plus the configured scopes. internalLogin
 * reuses a cached, unexpired token when one exists, and otherwise launches the sign-in screen.
 * handleResult turns the returned intent into a token or an error. Tokens are routed the same way
 * in both cases: with isLoginMode set, a session is created in scope; otherwise the token goes
 * straight to receivers.
 */
package ru.rambler.auth.managers.auth

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.rambler.auth.RamblerIdReceivers
import ru.rambler.auth.configs.AuthType
import ru.rambler.auth.configs.GoogleProvider
import ru.rambler.auth.configs.Scopes
import ru.rambler.auth.configs.SocialMediaProvider
import ru.rambler.auth.domain.RamblerSessionRepository
import ru.rambler.auth.exceptions.RamblerIdErrorType
import ru.rambler.auth.exceptions.RamblerIdException
import ru.rambler.auth.utils.registerResultContracts

@Suppress("DEPRECATION")
internal class GoogleAuthManager(
    activity: ComponentActivity,
    googleProvider: GoogleProvider,
    private val sessionRepository: RamblerSessionRepository,
    internal val receivers: RamblerIdReceivers
) {

    /**
     * Set by login or requestToken before each attempt. It is read only when a token arrives,
     * either at once from the cache or later in handleResult.
     */
    private var isLoginMode = true

    private val signInResultLauncher: ActivityResultLauncher<Intent> = activity.registerResultContracts {
        handleResult(it.data)
    }
    /**
     * A failure inside createSession's coroutine is reported as CREATE_SESSION_ERROR.
     * SupervisorJob keeps that failure from cancelling later launches.
     */
    private val scope by lazy {
        CoroutineScope(
            SupervisorJob() + Dispatchers.Main.immediate +
                    CoroutineExceptionHandler { _, throwable ->
                        receivers.callFailure(throwable, AuthType.GOOGLE, RamblerIdErrorType.CREATE_SESSION_ERROR)
                    }
        )
    }
    /**
     * Assigned exactly once, in init, which is why it can be declared without an initializer.
     */
    private var signInClient: GoogleSignInClient

    init {
        // The scope list is split into the first scope and the rest because requestScopes takes
        // one Scope followed by varargs.
        val (firstScope, scopes) = Scopes.Google.getFormatted(googleProvider.scopes)
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(googleProvider.clientId)
            .requestScopes(firstScope, *scopes)
            .build()

        signInClient = GoogleSignIn.getClient(activity, gso)
    }

    fun destroy() {
        scope.cancel()
    }

    fun login(context: Context) {
        isLoginMode = true
        internalLogin(context)
    }

    fun requestToken(context: Context) {
        isLoginMode = false
        internalLogin(context)
    }

    fun logout() {
        signInClient.signOut()
    }

    /**
     * A cached account's idToken is reused without showing UI while it has not expired. Only when
     * none is cached, or it has expired, is the sign-in screen launched for a fresh one.
     */
    private fun internalLogin(context: Context) {
        // The token is null in three cases: no account is cached, the account has expired, or the
        // cached account carries no idToken. In each of these the sign-in screen is launched.
        @Suppress("DEPRECATION")
        GoogleSignIn.getLastSignedInAccount(context)?.takeUnless { it.isExpired }?.idToken.also {
            if (it != null) {
                onAccessTokenReceived(it)
            } else {
                signInResultLauncher.launch(signInClient.signInIntent)
            }
        }
    }

    private fun handleResult(data: Intent?) {
        // runCatching captures the ApiException that getResult throws for a failed or cancelled
        // sign-in, as well as any other throwable, and passes it to handleError.
        val result = runCatching {
            GoogleSignIn
                .getSignedInAccountFromIntent(data)
                .getResult(ApiException::class.java)
                .idToken
        }
        result.exceptionOrNull()?.also {
            receivers.callFailure(handleError(it))
            // Returning here keeps a failed result from also falling through to the null-token
            // report below.
            return
        }
        result.getOrNull()?.also {
            onAccessTokenReceived(it)
        } ?: run {
            // Reached when sign-in succeeded but the account has no idToken.
            receivers.callFailure(
                RamblerIdException(
                    RamblerIdErrorType.INTERNAL_PROVIDER_ERROR,
                    AuthType.GOOGLE,
                    originalMessage = "failed to get google accessToken. 'accessToken' is null"
                )
            )
        }
    }

    private fun onAccessTokenReceived(accessToken: String) {
        if (isLoginMode) {
            createSession(accessToken)
        } else {
            receivers.callSuccessAccessToken(accessToken, SocialMediaProvider.GOOGLE)
        }
    }

    private fun createSession(accessToken: String) {
        scope.launch {
            val sessionId = sessionRepository.createSession(SocialMediaProvider.GOOGLE, accessToken)
            receivers.callSuccessAuth(sessionId, AuthType.GOOGLE)
        }
    }

    /**
     * Maps a sign-in failure to a RamblerIdException. For example, an ApiException whose status
     * code is SIGN_IN_CANCELLED becomes CANCEL_AUTH, with originalCode set to that code as a
     * decimal string and the message set to getStatusCodeString of it. Any other status code
     * becomes INTERNAL_PROVIDER_ERROR, with the same code and message handling. A throwable that
     * is not an ApiException gets a null code and its own message.
     */
    private fun handleError(throwable: Throwable): RamblerIdException {
        val errorType: RamblerIdErrorType
        val errorMessage: String?
        val errorCodeToString: String?
        var errorCode: String? = null
        val status = (throwable as? ApiException)?.status
        when {
            status != null -> {
                errorType = if (status.isCanceled || status.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    RamblerIdErrorType.CANCEL_AUTH
                } else {
                    RamblerIdErrorType.INTERNAL_PROVIDER_ERROR
                }
                errorCode = status.statusCode.toString()
                errorCodeToString = GoogleSignInStatusCodes.getStatusCodeString(status.statusCode)
                errorMessage = errorCodeToString
            }

            else -> {
                errorMessage = throwable.message
                errorType = RamblerIdErrorType.INTERNAL_PROVIDER_ERROR
                errorCodeToString = null
            }
        }
        // When a status was present, errorCodeToString and errorMessage hold the same value.
        // Otherwise errorCodeToString is null, so the throwable's message is used.
        return RamblerIdException(
            errorType = errorType,
            authType = AuthType.GOOGLE,
            originalCode = errorCode,
            originalMessage = errorCodeToString ?: errorMessage,
            originalCause = throwable
        )
    }
}
