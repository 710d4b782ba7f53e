/*
 * Runs the in-app Rambler sign-in screen and turns its activity result into success or failure
 * callbacks. A result launcher is registered at construction, and login launches
 * InnerRamblerAuthActivity through it. Each result is checked by handleError first, and only then
 * is an rs id read from it. logout only wipes WebView cookies.
 */
package ru.rambler.auth.managers.auth

import android.content.Context
import android.content.Intent
import android.webkit.CookieManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import ru.rambler.auth.RamblerIdReceivers
import ru.rambler.auth.configs.AuthType
import ru.rambler.auth.configs.InnerAuthUIConfig
import ru.rambler.auth.configs.MainConfig
import ru.rambler.auth.exceptions.RamblerIdErrorType
import ru.rambler.auth.exceptions.RamblerIdException
import ru.rambler.auth.ui.activity.InnerRamblerAuthActivity
import ru.rambler.auth.utils.registerResultContracts

internal class InnerRamblerAuthManager(
    activity: ComponentActivity,
    private val mainConfig: MainConfig,
    private val innerAuthUIConfig: InnerAuthUIConfig,
    private val receivers: RamblerIdReceivers,
) {
    /**
     * Every login result arrives in this callback, so it is the only link between the launched
     * activity and the receivers.
     */
    private val authResultLauncher: ActivityResultLauncher<Intent> =
        activity.registerResultContracts { result ->
            handleResult(resultCode = result.resultCode, data = result.data)
        }

    fun login(context: Context, authType: AuthType) {
        val intent = InnerRamblerAuthActivity.getIntent(
            context = context,
            mainConfig = mainConfig,
            uiConfig = innerAuthUIConfig,
            authType = authType
        )
        authResultLauncher.launch(intent)
    }

    fun logout() {
        clearAllCookies()
    }

    private fun handleResult(resultCode: Int, data: Intent?) {
        val error = handleError(resultCode = resultCode, data = data)
        if (error != null) {
            receivers.callFailure(e = error, isNative = false)
            return
        }
        if (data == null) return

        val rsId = data.getStringExtra("extra_rs_id")
        // A missing or wrongly typed auth type extra falls back to AuthType.Undefined instead of
        // failing.
        val authType =
            data.getSerializableExtra("extra_auth_type") as? AuthType
                ?: AuthType.Undefined

        if (rsId == null) {
            val ex = RamblerIdException(
                errorType = RamblerIdErrorType.INTERNAL_PROVIDER_ERROR,
                authType = authType,
                originalMessage =  "'rsId' is null"
            )
            receivers.callFailure(e = ex, isNative = false)
            return
        }
        receivers.callSuccessAuth(rsId = rsId, authType = authType, isNative = false)
    }

    private fun clearAllCookies() {
        val cookieManager = CookieManager.getInstance()
        // Passing null skips the completion callback; flush writes the cookie store to persistent
        // storage.
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
    }

    private fun handleError(
        resultCode: Int,
        data: Intent?
    ): RamblerIdException? {
        // A result with no Intent is treated as a cancel whatever its code, with the auth type
        // fixed to Login since no extras exist.
        if (data == null) return RamblerIdException(
            errorType = RamblerIdErrorType.CANCEL_AUTH,
            authType = AuthType.Login
        )

        // With RESULT_CANCELED and an Intent lacking a RamblerIdException under extra_error, an
        // INTERNAL_PROVIDER_ERROR is returned. RESULT_OK with data yields null.
        return if (resultCode != android.app.Activity.RESULT_OK) {
            (data.getSerializableExtra("extra_error") as? RamblerIdException)
                ?: return RamblerIdException(
                    errorType = RamblerIdErrorType.INTERNAL_PROVIDER_ERROR,
                    authType = AuthType.Login,
                    originalMessage = "InnerRamblerAuthActivity must return RamblerIdException",
                )
        } else {
            null
        }
    }
}
