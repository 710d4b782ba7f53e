// Stand-in for the VK SDK's login failure (com.vk.api.sdk.exceptions.VKAuthException), which is not
// served. A failure without a web view error or an auth error is a cancel by the user.
package com.vk.api.sdk.exceptions

class VKAuthException(
    val webViewError: Int = 0,
    val authError: String? = null
) : Exception("VK login failed: webViewError $webViewError, authError $authError") {

    val isCanceled: Boolean
        get() = webViewError == 0 && authError == null
}
