/*
 * Blocking counterpart of RamblerProfileRepository with the same ten calls, none of them suspend.
 * Every method except getProfile declares IOException, so a Java caller must catch it for those
 * nine calls but is not made to for getProfile.
 */
package ru.rambler.auth.domain

import java.io.IOException
import ru.rambler.auth.configs.SocialMediaProvider
import ru.rambler.auth.data.models.base.EmptyResponse
import ru.rambler.auth.data.models.request.EditProfileRequest
import ru.rambler.auth.data.models.request.ProfileRequest
import ru.rambler.auth.data.models.response.AttachSocialProfileResponse
import ru.rambler.auth.data.models.response.RateLimitPassTokenResponse
import ru.rambler.auth.data.models.response.RpcPhoneOrderResponse
import ru.rambler.auth.data.models.response.detach.DetachSocialProfileResponse
import ru.rambler.auth.data.models.response.profile.FullProfileResponse

interface SyncRamblerProfileRepository {
    @Throws(IOException::class)
    fun editProfile(request: EditProfileRequest): EmptyResponse

    fun getProfile(profileRequest: ProfileRequest): FullProfileResponse

    @Throws(IOException::class)
    fun detachSocialProfile(
        rsId: String,
        id: String,
        socialMedia: SocialMediaProvider
    ): DetachSocialProfileResponse

    @Throws(IOException::class)
    fun attachSocialProfile(
        rsId: String,
        accessToken: String,
        socialMedia: SocialMediaProvider
    ): AttachSocialProfileResponse

    @Throws(IOException::class)
    fun attachSberSocialProfile(
        rsId: String,
        authCode: String,
        nonce: String
    ): AttachSocialProfileResponse

    /**
     * Like its suspend twin, this takes only the phone and the captcha token, instead of going
     * through createRateLimitPassToken and then createRpcPhoneOrder.
     */
    @Throws(IOException::class)
    fun requestSmsForAddAdditionalPhone(
        phone: String,
        captchaToken: String
    ): RpcPhoneOrderResponse

    /**
     * orderId and orderValue are the captcha order ("recaptcha" and the captcha token).
     */
    @Throws(IOException::class)
    fun createRateLimitPassToken(
        orderId: String,
        orderValue: String,
        phone: String,
        call: Int
    ): RateLimitPassTokenResponse

    /**
     * Takes the pass pair from the previous step; the phone and call values should be the ones
     * passed to createRateLimitPassToken.
     */
    @Throws(IOException::class)
    fun createRpcPhoneOrder(
        passId: String,
        passValue: String,
        phone: String,
        call: Int
    ): RpcPhoneOrderResponse

    /**
     * Returns a plain String, as the suspend version does.
     */
    @Throws(IOException::class)
    fun addAdditionalPhone(
        rsId: String,
        orderId: String,
        orderValue: String
    ): String

    @Throws(IOException::class)
    fun deleteAdditionalPhone(rsId: String, phone: String): EmptyResponse
}
