// Stand-in for the bank sign-in SDK's login manager (zaltafen.sdk.auth.login.ZaltaFenLoginManager),
// its parameter builder and its result, which are not served. A login is answered as the bank app
// (or the bank's page in a custom tab) answers after the user agrees: the redirect back to the app,
// an ACTION_VIEW Intent to the redirect URI carrying a new authorization code, the state and the
// nonce it was given. getZaltaFenAuthResult reads such a redirect; one carrying "error" (and
// "error_description") instead of a code is a failed login.
package zaltafen.sdk.auth.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.UUID

class ZaltaFenLoginManager {

    /**
     * The custom-tab flow (oidc2app): the bank's page answers through the same redirect.
     */
    fun loginWithZaltaFenToCustomTabs(context: Context, params: ZaltaFenAuthParams) {
        redirectBack(context, params)
    }

    /**
     * The app-to-app flow: the bank app answers through the redirect.
     */
    fun loginWithSberbankID(context: Context, params: ZaltaFenAuthParams) {
        redirectBack(context, params)
    }

    fun getZaltaFenAuthResult(intent: Intent): ZaltaFenAuthResult {
        val data = intent.data
        val code = data?.getQueryParameter(PARAM_CODE)
        val error = data?.getQueryParameter(PARAM_ERROR)
        return ZaltaFenAuthResult(
            isSuccess = if (data == null) null else code != null && error == null,
            authCode = code,
            nonce = data?.getQueryParameter(PARAM_NONCE),
            errorCode = error,
            errorDescription = data?.getQueryParameter(PARAM_ERROR_DESCRIPTION)
        )
    }

    private fun redirectBack(context: Context, params: ZaltaFenAuthParams) {
        val uri = Uri.parse(params.redirectUri).buildUpon()
            .appendQueryParameter(PARAM_CODE, "zf-" + UUID.randomUUID().toString())
            .appendQueryParameter(PARAM_STATE, params.state)
            .appendQueryParameter(PARAM_NONCE, params.nonce)
            .build()
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(context.packageName)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        const val PARAM_CODE = "code"
        const val PARAM_STATE = "state"
        const val PARAM_NONCE = "nonce"
        const val PARAM_ERROR = "error"
        const val PARAM_ERROR_DESCRIPTION = "error_description"

        fun zaltaFenBuilder(): ZaltaFenAuthParams.Builder = ZaltaFenAuthParams.Builder()
    }
}

/**
 * The parameters of one login, from ZaltaFenLoginManager.zaltaFenBuilder().
 */
class ZaltaFenAuthParams private constructor(
    val clientId: String,
    val scope: String,
    val state: String,
    val nonce: String,
    val redirectUri: String,
    val customTabRedirectUri: String?
) {

    class Builder {
        private var clientId: String? = null
        private var scope: String = ""
        private var state: String? = null
        private var nonce: String? = null
        private var redirectUri: String? = null
        private var customTabRedirectUri: String? = null

        fun clientID(clientId: String) = apply { this.clientId = clientId }
        fun scope(scope: String) = apply { this.scope = scope }
        fun state(state: String) = apply { this.state = state }
        fun nonce(nonce: String) = apply { this.nonce = nonce }
        fun redirectUri(redirectUri: String) = apply { this.redirectUri = redirectUri }

        @Suppress("UNUSED_PARAMETER")
        fun customTabRedirectUri(redirectUri: String, context: Context) = apply {
            this.customTabRedirectUri = redirectUri
        }

        fun build() = ZaltaFenAuthParams(
            checkNotNull(clientId) { "clientID is required" },
            scope,
            checkNotNull(state) { "state is required" },
            checkNotNull(nonce) { "nonce is required" },
            checkNotNull(redirectUri) { "redirectUri is required" },
            customTabRedirectUri
        )
    }
}

/**
 * The answer read from the redirect back to the app.
 */
class ZaltaFenAuthResult(
    val isSuccess: Boolean?,
    val authCode: String?,
    val nonce: String?,
    val errorCode: String?,
    val errorDescription: String?
)
