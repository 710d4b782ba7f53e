// Stand-in for the VK SDK's default validation handler (com.vk.api.sdk.VKDefaultValidationHandler),
// which is not served in the shape the auth SDK calls. The auth SDK only builds it for VKApiConfig.
package com.vk.api.sdk

import android.content.Context

class VKDefaultValidationHandler(val context: Context)
