/*
 * Implements SyncRamblerProfileRepository by turning each profile operation into RPC calls on Api.
 * Each call is a BaseRequest that carries an RpcMethods name and a one-element params list; it is
 * executed and then unwrapped with resultOrThrow. Some results can come back with a field missing
 * (profile, phone, passId or passValue), and these are checked here and turned into
 * RamblerIdException with API_ERROR. The injected ProvidersConfig supplies provider names for
 * social attach and detach, and the Sber settings. To add a phone, requestSmsForAddAdditionalPhone
 * chains a captcha-based rate-limit pass token into a phone order, while addAdditionalPhone is a
 * separate call that sends an order id and value and returns the phone.
 */
package ru.rambler.auth.data.repository

import ru.rambler.auth.ProvidersConfig
import ru.rambler.auth.configs.SocialMediaProvider
import ru.rambler.auth.data.models.base.BaseRequest
import ru.rambler.auth.data.models.base.EmptyResponse
import ru.rambler.auth.data.models.request.AdditionalPhoneRequest
import ru.rambler.auth.data.models.request.AttachSocialProfileRequest
import ru.rambler.auth.data.models.request.DeleteAdditionalPhoneRequest
import ru.rambler.auth.data.models.request.DetachSocialProfileRequest
import ru.rambler.auth.data.models.request.EditProfileRequest
import ru.rambler.auth.data.models.request.ProfileRequest
import ru.rambler.auth.data.models.request.RateLimitPassTokenParameters
import ru.rambler.auth.data.models.request.RateLimitPassTokenRequest
import ru.rambler.auth.data.models.request.RpcPhoneOrderRequest
import ru.rambler.auth.data.models.response.AdditionalPhoneResponse
import ru.rambler.auth.data.models.response.AttachSocialProfileResponse
import ru.rambler.auth.data.models.response.RateLimitPassTokenResponse
import ru.rambler.auth.data.models.response.RpcPhoneOrderResponse
import ru.rambler.auth.data.models.response.detach.DetachSocialProfileResponse
import ru.rambler.auth.data.models.response.profile.FullProfileResponse
import ru.rambler.auth.data.models.response.profile.ProfileResponse
import ru.rambler.auth.data.source.Api
import ru.rambler.auth.data.source.RpcMethods.ADD_ADDITIONAL_PHONE
import ru.rambler.auth.data.source.RpcMethods.ATTACH_SOCIAL_PROFILE
import ru.rambler.auth.data.source.RpcMethods.CHANGE_PROFILE
import ru.rambler.auth.data.source.RpcMethods.CREATE_RATE_LIMIT_PASS_TOKEN
import ru.rambler.auth.data.source.RpcMethods.CREATE_RPC_PHONE_ORDER
import ru.rambler.auth.data.source.RpcMethods.DELETE_ADDITIONAL_PHONE
import ru.rambler.auth.data.source.RpcMethods.DETACH_SOCIAL_PROFILE
import ru.rambler.auth.data.source.RpcMethods.GET_PROFILE_INFO
import ru.rambler.auth.domain.SyncRamblerProfileRepository
import ru.rambler.auth.exceptions.RamblerIdErrorType
import ru.rambler.auth.exceptions.RamblerIdException
import ru.rambler.auth.utils.notNull
import ru.rambler.auth.utils.providerValue
import ru.rambler.auth.utils.resultOrThrow

/**
 * Holds only the injected api and config and no mutable state of its own. Every public method
 * makes one or two RPC calls through api, then returns or throws before it ends.
 */
internal class SyncProfileRepository constructor(
    private val api: Api,
    private val config: ProvidersConfig
) : SyncRamblerProfileRepository {

    /**
     * Sends the caller's request as the single params entry of GET_PROFILE_INFO. A response whose
     * profile field is null is not passed on as null; it becomes a RamblerIdException through
     * profileOrThrow.
     */
    override fun getProfile(
        profileRequest: ProfileRequest
    ): FullProfileResponse {
        val response = api.getProfileCall(
            BaseRequest(
                method = GET_PROFILE_INFO,
                params = listOf(profileRequest)
            )
        ).execute()
        // The RPC result is unwrapped with resultOrThrow before the inner profile is checked, so
        // this method can fail at either step.
        val profileResponse = response.resultOrThrow()
        return profileResponse.profileOrThrow()
    }

    /**
     * Passes the caller's EditProfileRequest unchanged as the only parameter of CHANGE_PROFILE.
     */
    override fun editProfile(request: EditProfileRequest): EmptyResponse {
        val response = api.editProfileCall(
            BaseRequest(
                method = CHANGE_PROFILE,
                params = listOf(request)
            )
        ).execute()
        return response.resultOrThrow()
    }

    /**
     * Wraps the order id and value in a RateLimitPassTokenRequest whose nested parameters name
     * ADD_ADDITIONAL_PHONE, so the pass token is requested for the additional-phone method with
     * this phone and call value. The response's passId and passValue may be null, and
     * requestSmsForAddAdditionalPhone checks them.
     */
    override fun createRateLimitPassToken(
        orderId: String,
        orderValue: String,
        phone: String,
        call: Int
    ): RateLimitPassTokenResponse {
        val response = api.createRateLimitPassTokenCall(
            BaseRequest(
                method = CREATE_RATE_LIMIT_PASS_TOKEN,
                params = listOf(
                    RateLimitPassTokenRequest(
                        orderId = orderId,
                        orderValue = orderValue,
                        parameters = RateLimitPassTokenParameters(
                            method = ADD_ADDITIONAL_PHONE,
                            phone = phone,
                            call = call
                        )
                    )
                )
            )
        ).execute()
        return response.resultOrThrow()
    }

    /**
     * Spends a pass token (passId, passValue) on a phone order for ADD_ADDITIONAL_PHONE.
     * requestSmsForAddAdditionalPhone passes the same phone and call value here as it passed to
     * createRateLimitPassToken.
     */
    override fun createRpcPhoneOrder(
        passId: String,
        passValue: String,
        phone: String,
        call: Int
    ): RpcPhoneOrderResponse {
        val response = api.createRpcPhoneOrderCall(
            BaseRequest(
                method = CREATE_RPC_PHONE_ORDER,
                params = listOf(
                    RpcPhoneOrderRequest(
                        passId = passId,
                        passValue = passValue,
                        call = call,
                        method = ADD_ADDITIONAL_PHONE,
                        phone = phone
                    )
                )
            )
        ).execute()
        return response.resultOrThrow()
    }

    /**
     * Sends rsId plus an order id and value under ADD_ADDITIONAL_PHONE and returns only the phone
     * string from the response. A null phone becomes a RamblerIdException through phoneOrThrow.
     */
    override fun addAdditionalPhone(rsId: String, orderId: String, orderValue: String): String {
        val response = api.addAdditionalPhoneCall(
            BaseRequest(
                method = ADD_ADDITIONAL_PHONE,
                params = listOf(
                    AdditionalPhoneRequest(
                        rsId = rsId,
                        orderId = orderId,
                        orderValue = orderValue
                    )
                )
            )
        ).execute()
        val additionalPhoneResponse = response.resultOrThrow()
        return additionalPhoneResponse.phoneOrThrow()
    }

    /**
     * Sends rsId and the phone to remove under DELETE_ADDITIONAL_PHONE, with no local check on
     * either value before the request.
     */
    override fun deleteAdditionalPhone(rsId: String, phone: String): EmptyResponse {
        val response = api.deleteAdditionalPhoneCall(
            BaseRequest(
                method = DELETE_ADDITIONAL_PHONE,
                params = listOf(
                    DeleteAdditionalPhoneRequest(
                        rsId = rsId,
                        phone = phone
                    )
                )
            )
        ).execute()
        return response.resultOrThrow()
    }

    /**
     * Makes two calls in a fixed order. The captcha token first obtains a rate-limit pass token,
     * and that token's passId and passValue then pay for the phone order. Both steps use call = 0.
     * If the first step throws, the second request is never sent.
     */
    override fun requestSmsForAddAdditionalPhone(
        phone: String,
        captchaToken: String
    ): RpcPhoneOrderResponse {
        // The captcha token goes in as orderValue under the literal orderId "recaptcha".
        val createRateLimitResponse = createRateLimitPassToken(
            orderId = "recaptcha",
            orderValue = captchaToken,
            phone = phone,
            call = 0
        )

        // Both values must be present. For example, a response with passId set but passValue null
        // still ends in the API_ERROR exception below, and no phone order is sent.
        return if (createRateLimitResponse.passId != null && createRateLimitResponse.passValue != null) {
            createRpcPhoneOrder(
                passId = createRateLimitResponse.passId,
                passValue = createRateLimitResponse.passValue,
                phone = phone,
                call = 0
            )
        } else {
            throw RamblerIdException(
                errorType = RamblerIdErrorType.API_ERROR,
                originalMessage = "'passId' or 'passValue' are null"
            )
        }
    }

    override fun attachSocialProfile(
        rsId: String,
        accessToken: String,
        socialMedia: SocialMediaProvider
    ): AttachSocialProfileResponse {
        // For Google, the given token is sent as an auth code under the fixed provider and
        // credentials name "google-standalone". Every other provider sends it as an access token,
        // with the provider taken from config.
        return if (socialMedia.isGoogle()) {
            attachGoogleSocialProfile(rsId = rsId, code = accessToken)
        } else {
            attachOtherSocialProfile(
                rsId = rsId,
                accessToken = accessToken,
                socialMedia = socialMedia
            )
        }
    }

    /**
     * Unlike attachSocialProfile, the provider and redirect URI come from config.sberProvider. The
     * server gets an auth code and nonce instead of an access token, and credentialsName is the
     * SBER internal name.
     */
    override fun attachSberSocialProfile(
        rsId: String,
        authCode: String,
        nonce: String
    ): AttachSocialProfileResponse {
        // Checks that sberProvider is set before any request is built. The message names the init
        // call that sets it.
        val params = config.sberProvider.notNull(
            "sberProvider not initialize. " +
                    "Call RamblerAuthSdk.init(Application, " +
                    "MainConfig) { sberProvider(SberProvider) }"
        )
        val attachResponse = api.attachSocialProfileCall(
            BaseRequest(
                method = ATTACH_SOCIAL_PROFILE,
                params = listOf(
                    AttachSocialProfileRequest(
                        rsId = rsId,
                        credentialsName = SocialMediaProvider.SBER.internalName,
                        provider = params.provider,
                        redirectUri = params.redirectUri,
                        code = authCode,
                        nonce = nonce
                    )
                )
            )
        ).execute()
        return attachResponse.resultOrThrow()
    }

    /**
     * For Google, credentialsName is the fixed "google-standalone". For any other provider it is
     * the value providerValue derives from config. The private overload then sends that
     * credentialsName with socialMedia.rawProvider as provider.
     */
    override fun detachSocialProfile(
        rsId: String,
        id: String,
        socialMedia: SocialMediaProvider
    ): DetachSocialProfileResponse {
        val credentialsName = if (socialMedia.isGoogle()) {
            "google-standalone"
        } else {
            socialMedia.providerValue(config)
        }
        return detachSocialProfile(
            rsId = rsId,
            id = id,
            socialMedia = socialMedia,
            credentialsName = credentialsName
        )
    }

    /**
     * Builds one DETACH_SOCIAL_PROFILE call and executes it as a separate step. The provider field
     * always comes from rawProvider, whatever credentialsName holds.
     */
    private fun detachSocialProfile(
        rsId: String,
        id: String,
        socialMedia: SocialMediaProvider,
        credentialsName: String
    ): DetachSocialProfileResponse {
        val detachCall = api.detachSocialProfileCall(
            BaseRequest(
                method = DETACH_SOCIAL_PROFILE,
                params = listOf(
                    DetachSocialProfileRequest(
                        rsId = rsId,
                        provider = socialMedia.rawProvider,
                        credentialsName = credentialsName,
                        id = id
                    )
                )
            )
        )
        val detachResponse = detachCall.execute()
        return detachResponse.resultOrThrow()
    }

    /**
     * In the non-Google attach, credentialsName is the provider's internalName and provider is
     * read from config through providerValue. The token is sent in the accessToken field, and no
     * code is sent.
     */
    private fun attachOtherSocialProfile(
        rsId: String,
        accessToken: String,
        socialMedia: SocialMediaProvider
    ): AttachSocialProfileResponse {
        val attachResponse = api.attachSocialProfileCall(
            BaseRequest(
                method = ATTACH_SOCIAL_PROFILE,
                params = listOf(
                    AttachSocialProfileRequest(
                        rsId = rsId,
                        credentialsName = socialMedia.internalName,
                        provider = socialMedia.providerValue(config),
                        accessToken = accessToken
                    )
                )
            )
        ).execute()
        return attachResponse.resultOrThrow()
    }

    /**
     * In the Google attach, provider is the fixed "google-standalone" and the token goes in the
     * code field, so Google needs no config lookup.
     */
    private fun attachGoogleSocialProfile(
        rsId: String,
        code: String
    ): AttachSocialProfileResponse {
        val attachResponse = api.attachSocialProfileCall(
            BaseRequest(
                method = ATTACH_SOCIAL_PROFILE,
                params = listOf(
                    AttachSocialProfileRequest(
                        rsId = rsId,
                        provider = "google-standalone",
                        credentialsName = SocialMediaProvider.GOOGLE.internalName,
                        code = code
                    )
                )
            )
        ).execute()
        return attachResponse.resultOrThrow()
    }

    /**
     * Turns a missing profile into a RamblerIdException of type API_ERROR, so getProfile never
     * returns null.
     */
    private fun ProfileResponse.profileOrThrow(): FullProfileResponse {
        return profile ?: throw RamblerIdException(
            errorType = RamblerIdErrorType.API_ERROR, originalMessage = "'profile' is null"
        )
    }

    /**
     * Applies the same pattern to AdditionalPhoneResponse: a null phone throws API_ERROR, so
     * addAdditionalPhone always returns a non-null String.
     */
    private fun AdditionalPhoneResponse.phoneOrThrow(): String {
        return phone ?: throw RamblerIdException(
            errorType = RamblerIdErrorType.API_ERROR, originalMessage = "'phone' is null"
        )
    }
}
