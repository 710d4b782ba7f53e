// Stand-in for the VK SDK's access token (com.vk.api.sdk.auth.VKAccessToken), which is not served in
// the shape the auth SDK calls: the token and user id of a finished VK login.
package com.vk.api.sdk.auth

class VKAccessToken(
    val accessToken: String,
    val userId: Long
)
