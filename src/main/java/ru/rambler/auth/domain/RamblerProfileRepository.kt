/*
 * Declares the suspend profile operations: editing and reading the profile, attaching and
 * detaching social accounts, and the captcha, rate-limit and phone-order calls used to add or
 * remove an additional phone.
 */
package ru.rambler.auth.domain

import ru.rambler.auth.configs.SocialMediaProvider
import ru.rambler.auth.data.models.base.EmptyResponse
import ru.rambler.auth.data.models.request.EditProfileRequest
import ru.rambler.auth.data.models.request.ProfileRequest
import ru.rambler.auth.data.models.response.AttachSocialProfileResponse
import ru.rambler.auth.data.models.response.RateLimitPassTokenResponse
import ru.rambler.auth.data.models.response.RpcPhoneOrderResponse
import ru.rambler.auth.data.models.response.detach.DetachSocialProfileResponse
import ru.rambler.auth.data.models.response.profile.FullProfileResponse
import ru.rambler.auth.exceptions.RamblerIdException

/**
 * Suspend profile operations. Only getProfile, requestSmsForAddAdditionalPhone and
 * addAdditionalPhone declare RamblerIdException. rsId is required wherever it appears, as in
 * the avatar operations.
 */
interface RamblerProfileRepository {

    suspend fun editProfile(request: EditProfileRequest): EmptyResponse

    @Throws(RamblerIdException::class)
    suspend fun getProfile(profileRequest: ProfileRequest): FullProfileResponse

    /**
     * Detaching identifies the linked account by id and provider, while attaching takes the
     * provider's access token instead.
     */
    suspend fun detachSocialProfile(
        rsId: String,
        id: String,
        socialMedia: SocialMediaProvider
    ): DetachSocialProfileResponse

    suspend fun attachSocialProfile(
        rsId: String,
        accessToken: String,
        socialMedia: SocialMediaProvider
    ): AttachSocialProfileResponse

    /**
     * The Sber variant takes an authorization code and a nonce instead of an access token and a
     * SocialMediaProvider.
     */
    suspend fun attachSberSocialProfile(
        rsId: String,
        authCode: String,
        nonce: String
    ): AttachSocialProfileResponse

    /**
     * Takes only the phone and the captcha token, with no rsId, and returns the same
     * RpcPhoneOrderResponse type as createRpcPhoneOrder.
     */
    @Throws(RamblerIdException::class)
    suspend fun requestSmsForAddAdditionalPhone(
        phone: String,
        captchaToken: String
    ): RpcPhoneOrderResponse

    /**
     * orderId and orderValue are the captcha order ("recaptcha" and the captcha token).
     */
    suspend fun createRateLimitPassToken(
        orderId: String,
        orderValue: String,
        phone: String,
        call: Int
    ): RateLimitPassTokenResponse

    /**
     * passId and passValue come from createRateLimitPassToken; phone and call repeat its values.
     */
    suspend fun createRpcPhoneOrder(
        passId: String,
        passValue: String,
        phone: String,
        call: Int
    ): RpcPhoneOrderResponse

    /**
     * Returns a plain String rather than a response model, and it declares RamblerIdException,
     * unlike deleteAdditionalPhone.
     */
    @Throws(RamblerIdException::class)
    suspend fun addAdditionalPhone(
        rsId: String,
        orderId: String,
        orderValue: String
    ): String

    /**
     * Removes a phone by its number, not by an order id, and declares no RamblerIdException.
     */
    suspend fun deleteAdditionalPhone(rsId: String, phone: String): EmptyResponse
}
