// Stand-in for the VK SDK's config (com.vk.api.sdk.VKApiConfig), which is not served in the shape the
// auth SDK calls: the context, the app id and the validation handler given to VK.setConfig.
package com.vk.api.sdk

import android.content.Context

class VKApiConfig(
    val context: Context,
    val appId: Int,
    val validationHandler: VKDefaultValidationHandler?
)
