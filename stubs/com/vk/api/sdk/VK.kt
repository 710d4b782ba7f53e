// Stand-in for the VK SDK's entry point (com.vk.api.sdk.VK), which is not served in the shape the
// auth SDK calls. It keeps the config, starts the VK sign-in screen for a result and, when that result
// comes back through onActivityResult, hands the token of a finished login (or the failure) to the
// callback, as the VK app would answer: RESULT_OK with the extras "access_token" and "user_id";
// RESULT_CANCELED with "error" / "web_view_error" on a failure and with neither on a cancel.
package com.vk.api.sdk

import android.app.Activity
import android.content.Intent
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.auth.VKScope
import com.vk.api.sdk.exceptions.VKAuthException

object VK {
    const val ACTION_LOGIN = "com.vk.api.sdk.action.LOGIN"
    const val EXTRA_CLIENT_ID = "client_id"
    const val EXTRA_SCOPE = "scope"
    const val EXTRA_ACCESS_TOKEN = "access_token"
    const val EXTRA_USER_ID = "user_id"
    const val EXTRA_ERROR = "error"
    const val EXTRA_WEB_VIEW_ERROR = "web_view_error"
    const val RC_VK_AUTH = 282

    private var config: VKApiConfig? = null
    private var accessToken: VKAccessToken? = null

    fun setConfig(config: VKApiConfig) {
        this.config = config
    }

    /**
     * Starts the sign-in screen for the configured app id and the given scopes; the answer comes
     * to the activity's onActivityResult with RC_VK_AUTH.
     */
    fun login(activity: Activity, arrayListScopes: Collection<VKScope> = emptyList()) {
        val appId = checkNotNull(config) { "VK is not configured. Call VK.setConfig first" }.appId
        val intent = Intent(ACTION_LOGIN)
            .putExtra(EXTRA_CLIENT_ID, appId)
            .putExtra(EXTRA_SCOPE, arrayListScopes.joinToString(",") { it.name.lowercase() })
        activity.startActivityForResult(intent, RC_VK_AUTH)
    }

    /**
     * Returns false for a result that is not the VK sign-in's.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: VKAuthCallback): Boolean {
        if (requestCode != RC_VK_AUTH) return false
        val token = data?.getStringExtra(EXTRA_ACCESS_TOKEN)
        if (resultCode == Activity.RESULT_OK && token != null) {
            val vkAccessToken = VKAccessToken(token, data.getLongExtra(EXTRA_USER_ID, 0L))
            accessToken = vkAccessToken
            callback.onLogin(vkAccessToken)
        } else {
            callback.onLoginFailed(
                VKAuthException(
                    webViewError = data?.getIntExtra(EXTRA_WEB_VIEW_ERROR, 0) ?: 0,
                    authError = data?.getStringExtra(EXTRA_ERROR)
                        ?: if (resultCode == Activity.RESULT_OK) "no access_token" else null
                )
            )
        }
        return true
    }

    fun logout() {
        accessToken = null
    }
}
