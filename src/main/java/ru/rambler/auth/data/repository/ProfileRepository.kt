/*
 * Wraps each profile operation in a BaseRequest that pairs an RpcMethods name with a one-element
 * params list, sends it through the matching Api call, and unwraps the reply with resultOrThrow. A
 * few replies then get a second check that turns a null field into a RamblerIdException.
 * Requesting an SMS for a new phone chains two calls: a rate-limit pass token is created from the
 * captcha token, and its passId and passValue then authorise the phone order. Social attach and
 * detach pick their provider strings by kind: Google takes a fixed path, Sber reads its settings
 * from config, and all other providers go through providerValue(config). The class holds only api
 * and config and keeps no mutable state, so calls do not depend on one another except where one
 * method chains others.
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
import ru.rambler.auth.data.source.RpcMethods
import ru.rambler.auth.domain.RamblerProfileRepository
import ru.rambler.auth.exceptions.RamblerIdErrorType
import ru.rambler.auth.exceptions.RamblerIdException
import ru.rambler.auth.utils.notNull
import ru.rambler.auth.utils.providerValue
import ru.rambler.auth.utils.resultOrThrow

/**
 * config is read only by the social-profile methods: its sberProvider for Sber, and
 * providerValue(config) for other providers.
 */
internal class ProfileRepository(
    private val api: Api,
    private val config: ProvidersConfig
) : RamblerProfileRepository {

    override suspend fun addAdditionalPhone(
        rsId: String,
        orderId: String,
        orderValue: String
    ): String {
        val request = BaseRequest(
            method = RpcMethods.ADD_ADDITIONAL_PHONE,
            params = listOf(AdditionalPhoneRequest(rsId, orderId, orderValue))
        )
        // There are two unwrap steps here: resultOrThrow handles the reply envelope, then
        // phoneOrThrow raises API_ERROR if the successful reply has no phone.
        return api.addAdditionalPhone(request).resultOrThrow().phoneOrThrow()
    }

    override suspend fun createRateLimitPassToken(
        orderId: String,
        orderValue: String,
        phone: String,
        call: Int
    ): RateLimitPassTokenResponse {
        // The outer method is CREATE_RATE_LIMIT_PASS_TOKEN, but the nested parameters always name
        // ADD_ADDITIONAL_PHONE, whatever the caller. This ties the token request to the add-phone
        // method.
        val request = BaseRequest(
            method = RpcMethods.CREATE_RATE_LIMIT_PASS_TOKEN,
            params = listOf(
                RateLimitPassTokenRequest(
                    parameters = RateLimitPassTokenParameters(
                        method = RpcMethods.ADD_ADDITIONAL_PHONE,
                        phone = phone,
                        call = call
                    ),
                    orderId = orderId,
                    orderValue = orderValue
                )
            )
        )
        return api.createRateLimitPassToken(request).resultOrThrow()
    }

    override suspend fun createRpcPhoneOrder(
        passId: String,
        passValue: String,
        phone: String,
        call: Int
    ): RpcPhoneOrderResponse {
        // passId and passValue are expected from a createRateLimitPassToken reply. As with the
        // token request, the nested method is always ADD_ADDITIONAL_PHONE.
        val request = BaseRequest(
            method = RpcMethods.CREATE_RPC_PHONE_ORDER,
            params = listOf(
                RpcPhoneOrderRequest(
                    call = call,
                    passId = passId,
                    passValue = passValue,
                    method = RpcMethods.ADD_ADDITIONAL_PHONE,
                    phone = phone
                )
            )
        )
        return api.createRpcPhoneOrder(request).resultOrThrow()
    }

    /**
     * Unlike addAdditionalPhone and getProfile, there is no field check after resultOrThrow. The
     * EmptyResponse is returned as given, and the same holds for editProfile.
     */
    override suspend fun deleteAdditionalPhone(rsId: String, phone: String): EmptyResponse {
        val request = BaseRequest(
            method = RpcMethods.DELETE_ADDITIONAL_PHONE,
            params = listOf(DeleteAdditionalPhoneRequest(rsId, phone))
        )
        return api.deleteAdditionalPhone(request).resultOrThrow()
    }

    override suspend fun getProfile(profileRequest: ProfileRequest): FullProfileResponse {
        val request = BaseRequest(
            method = RpcMethods.GET_PROFILE_INFO,
            params = listOf(profileRequest)
        )
        // A successful reply whose profile is null still fails, through profileOrThrow, with
        // API_ERROR and the message "'profile' is null".
        return api.getProfile(request).resultOrThrow().profileOrThrow()
    }

    // Obtains a rate-limit pass token for the captcha, then orders the SMS with it
    override suspend fun requestSmsForAddAdditionalPhone(
        phone: String,
        captchaToken: String
    ): RpcPhoneOrderResponse {
        // The literal "recaptcha" goes in as orderId and the captcha token as orderValue. Both
        // steps pass call = 0.
        val response = createRateLimitPassToken("recaptcha", captchaToken, phone, 0)
        val passId = response.passId
        val passValue = response.passValue
        // If either pass field is missing, the method throws before any phone order is sent. The
        // token call has then already gone out, so no SMS is ordered.
        if (passId == null || passValue == null) {
            throw RamblerIdException(RamblerIdErrorType.API_ERROR, originalMessage = "'passId' or 'passValue' are null")
        }
        return createRpcPhoneOrder(passId, passValue, phone, 0)
    }

    override suspend fun editProfile(request: EditProfileRequest): EmptyResponse {
        val baseRequest = BaseRequest(
            method = RpcMethods.CHANGE_PROFILE,
            params = listOf(request)
        )
        return api.editProfile(baseRequest).resultOrThrow()
    }

    override suspend fun attachSberSocialProfile(
        rsId: String,
        authCode: String,
        nonce: String
    ): AttachSocialProfileResponse {
        // Sber attach cannot proceed unless sberProvider was configured. The message given to
        // notNull names the init call that sets it.
        val sberConfig = config.sberProvider.notNull("sberProvider not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { sberProvider(SberProvider) }")
        // Sber is the only attach path that sends a nonce and a redirectUri. The provider comes
        // from the Sber config, while credentialsName is fixed to SBER.internalName.
        val request = BaseRequest(
            method = RpcMethods.ATTACH_SOCIAL_PROFILE,
            params = listOf(
                AttachSocialProfileRequest(
                    rsId = rsId,
                    provider = sberConfig.provider,
                    credentialsName = SocialMediaProvider.SBER.internalName,
                    code = authCode,
                    nonce = nonce,
                    redirectUri = sberConfig.redirectUri
                )
            )
        )
        return api.attachSocialProfile(request).resultOrThrow()
    }

    override suspend fun attachSocialProfile(
        rsId: String,
        accessToken: String,
        socialMedia: SocialMediaProvider
    ): AttachSocialProfileResponse {
        // Google attaches with an auth code, so the accessToken argument is sent as code there;
        // every other provider sends it as accessToken.
        return when (socialMedia.isGoogle()) {
            true -> attachGoogleSocialProfile(rsId = rsId, code = accessToken)
            // Every provider for which isGoogle() is false, Sber included, takes this branch.
            // Sber's own nonce-based attach is reached only through attachSberSocialProfile.
            false -> attachOtherSocialProfile(rsId = rsId, accessToken = accessToken, socialMedia = socialMedia)
        }
    }

    /**
     * provider is resolved through providerValue(config), while credentialsName is the enum's
     * internalName. The token travels in accessToken, and code is left unset.
     */
    private suspend fun attachOtherSocialProfile(
        rsId: String,
        accessToken: String,
        socialMedia: SocialMediaProvider
    ): AttachSocialProfileResponse {
        val request = BaseRequest(
            method = RpcMethods.ATTACH_SOCIAL_PROFILE,
            params = listOf(
                AttachSocialProfileRequest(
                    rsId = rsId,
                    provider = socialMedia.providerValue(config),
                    credentialsName = socialMedia.internalName,
                    accessToken = accessToken
                )
            )
        )
        return api.attachSocialProfile(request).resultOrThrow()
    }

    private suspend fun attachGoogleSocialProfile(
        rsId: String,
        code: String
    ): AttachSocialProfileResponse {
        // Google sends the fixed provider "google-standalone" and does not consult config.
        val request = BaseRequest(
            method = RpcMethods.ATTACH_SOCIAL_PROFILE,
            params = listOf(
                AttachSocialProfileRequest(
                    rsId = rsId,
                    provider = "google-standalone",
                    credentialsName = SocialMediaProvider.GOOGLE.internalName,
                    code = code
                )
            )
        )
        return api.attachSocialProfile(request).resultOrThrow()
    }

    override suspend fun detachSocialProfile(
        rsId: String,
        id: String,
        socialMedia: SocialMediaProvider
    ): DetachSocialProfileResponse {
        // Detach fills its fields differently from attach. The provider field gets rawProvider,
        // and credentialsName gets "google-standalone" for Google or providerValue(config) for the
        // rest. For example, a Google detach sends provider = GOOGLE.rawProvider with
        // credentialsName "google-standalone".
        return detachSocialProfile(
            rsId = rsId,
            id = id,
            socialMedia = socialMedia,
            credentialsName = if (socialMedia.isGoogle()) "google-standalone" else socialMedia.providerValue(config)
        )
    }

    private suspend fun detachSocialProfile(
        rsId: String,
        id: String,
        socialMedia: SocialMediaProvider,
        credentialsName: String
    ): DetachSocialProfileResponse {
        // id names the linked social account to remove from the rsId profile. The reply is
        // unwrapped by resultOrThrow with no further field check.
        val request = BaseRequest(
            method = RpcMethods.DETACH_SOCIAL_PROFILE,
            params = listOf(
                DetachSocialProfileRequest(
                    rsId = rsId,
                    provider = socialMedia.rawProvider,
                    credentialsName = credentialsName,
                    id = id
                )
            )
        )
        return api.detachSocialProfile(request).resultOrThrow()
    }

    /**
     * Helpers turning a missing required field in an otherwise successful reply into API_ERROR,
     * naming the field in originalMessage.
     */
    private fun ProfileResponse.profileOrThrow(): FullProfileResponse =
        profile ?: throw RamblerIdException(RamblerIdErrorType.API_ERROR, originalMessage = "'profile' is null")

    private fun AdditionalPhoneResponse.phoneOrThrow(): String =
        phone ?: throw RamblerIdException(RamblerIdErrorType.API_ERROR, originalMessage = "'phone' is null")

}
