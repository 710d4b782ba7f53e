// Stand-in for the VK SDK's login callback (com.vk.api.sdk.auth.VKAuthCallback), which is not served
// in the shape the auth SDK calls (onLoginFailed with a VKAuthException).
package com.vk.api.sdk.auth

import com.vk.api.sdk.exceptions.VKAuthException

interface VKAuthCallback {
    fun onLogin(token: VKAccessToken)

    fun onLoginFailed(authException: VKAuthException)
}
