/*
 * Declares the Retrofit endpoints of the JSON-RPC auth service. Every method POSTs to the same
 * path, jsonrpc, so the URL never names the operation; the method field inside the BaseRequest
 * body does. Each operation appears twice. One form is a suspend function that Retrofit runs and
 * awaits, returning the decoded BaseResponse. The other is a Call variant that sends nothing until
 * execute() or enqueue() is invoked. SyncSessionRepository uses the Call variants with execute().
 */
package ru.rambler.auth.data.source

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

import ru.rambler.auth.data.models.base.BaseRequest
import ru.rambler.auth.data.models.base.BaseResponse
import ru.rambler.auth.data.models.base.EmptyResponse
import ru.rambler.auth.data.models.request.AdditionalPhoneRequest
import ru.rambler.auth.data.models.request.AttachSocialProfileRequest
import ru.rambler.auth.data.models.request.AuthRequest
import ru.rambler.auth.data.models.request.DeleteAdditionalPhoneRequest
import ru.rambler.auth.data.models.request.DetachSocialProfileRequest
import ru.rambler.auth.data.models.request.EditProfileRequest
import ru.rambler.auth.data.models.request.ProfileRequest
import ru.rambler.auth.data.models.request.RateLimitPassTokenRequest
import ru.rambler.auth.data.models.request.RpcPhoneOrderRequest
import ru.rambler.auth.data.models.request.SessionRequest
import ru.rambler.auth.data.models.request.session_copy.SessionCopyCreateAuthTokenRequest
import ru.rambler.auth.data.models.request.session_copy.SessionCopyInfoRequest
import ru.rambler.auth.data.models.response.AdditionalPhoneResponse
import ru.rambler.auth.data.models.response.AttachSocialProfileResponse
import ru.rambler.auth.data.models.response.AuthResponse
import ru.rambler.auth.data.models.response.ProlongateResponse
import ru.rambler.auth.data.models.response.RateLimitPassTokenResponse
import ru.rambler.auth.data.models.response.RpcPhoneOrderResponse
import ru.rambler.auth.data.models.response.detach.DetachSocialProfileResponse
import ru.rambler.auth.data.models.response.profile.ProfileResponse
import ru.rambler.auth.data.models.response.session_copy.SessionCopyInfoResponse

/**
 * jsonrpc is a relative path, resolved against the base URL of the Retrofit instance that creates
 * this interface.
 */
interface Api {

    /**
     * A single request type, AuthRequest, covers every login kind. Whether the server creates a
     * regular or a Google session depends on the method field, for example CREATE_SESSION versus
     * CREATE_SESSION_FROM_GOOGLE_TOKEN in SyncSessionRepository.
     */
    @POST("jsonrpc")
    suspend fun getSessionId(
        @Body request: BaseRequest<AuthRequest>
    ): BaseResponse<AuthResponse>

    /**
     * Returns an unstarted Call. A Retrofit Call can be executed only once, so each session
     * attempt needs a fresh Call from this method.
     */
    @POST("jsonrpc")
    fun getSessionIdCall(
        @Body request: BaseRequest<AuthRequest>
    ): Call<BaseResponse<AuthResponse>>

    @POST("jsonrpc")
    suspend fun prolongateSession(
        @Body request: BaseRequest<SessionRequest>,
    ): BaseResponse<ProlongateResponse>

    /**
     * The ProlongateResponse carries a nullable ttl, which SyncSessionRepository returns without
     * checking.
     */
    @POST("jsonrpc")
    fun prolongateSessionCall(
        @Body request: BaseRequest<SessionRequest>,
    ): Call<BaseResponse<ProlongateResponse>>

    @POST("jsonrpc")
    suspend fun destroySession(
        @Body request: BaseRequest<SessionRequest>,
    ): BaseResponse<EmptyResponse>

    /**
     * The decoded payload is EmptyResponse, as for editProfile and deleteAdditionalPhone, so only
     * the success or failure of the call carries information.
     */
    @POST("jsonrpc")
    fun destroySessionCall(
        @Body request: BaseRequest<SessionRequest>,
    ): Call<BaseResponse<EmptyResponse>>

    @POST("jsonrpc")
    suspend fun getProfile(
        @Body request: BaseRequest<ProfileRequest>,
    ): BaseResponse<ProfileResponse>

    @POST("jsonrpc")
    fun getProfileCall(
        @Body request: BaseRequest<ProfileRequest>,
    ): Call<BaseResponse<ProfileResponse>>


    @POST("jsonrpc")
    suspend fun editProfile(
        @Body request: BaseRequest<EditProfileRequest>,
    ): BaseResponse<EmptyResponse>

    @POST("jsonrpc")
    fun editProfileCall(
        @Body request: BaseRequest<EditProfileRequest>,
    ): Call<BaseResponse<EmptyResponse>>

    @POST("jsonrpc")
    suspend fun addAdditionalPhone(
        @Body request: BaseRequest<AdditionalPhoneRequest>,
    ): BaseResponse<AdditionalPhoneResponse>

    @POST("jsonrpc")
    fun addAdditionalPhoneCall(
        @Body request: BaseRequest<AdditionalPhoneRequest>,
    ): Call<BaseResponse<AdditionalPhoneResponse>>

    @POST("jsonrpc")
    suspend fun deleteAdditionalPhone(
        @Body request: BaseRequest<DeleteAdditionalPhoneRequest>,
    ): BaseResponse<EmptyResponse>

    @POST("jsonrpc")
    fun deleteAdditionalPhoneCall(
        @Body request: BaseRequest<DeleteAdditionalPhoneRequest>,
    ): Call<BaseResponse<EmptyResponse>>

    @POST("jsonrpc")
    suspend fun createRpcPhoneOrder(
        @Body request: BaseRequest<RpcPhoneOrderRequest>,
    ): BaseResponse<RpcPhoneOrderResponse>

    @POST("jsonrpc")
    fun createRpcPhoneOrderCall(
        @Body request: BaseRequest<RpcPhoneOrderRequest>,
    ): Call<BaseResponse<RpcPhoneOrderResponse>>

    @POST("jsonrpc")
    suspend fun createRateLimitPassToken(
        @Body request: BaseRequest<RateLimitPassTokenRequest>,
    ): BaseResponse<RateLimitPassTokenResponse>

    @POST("jsonrpc")
    fun createRateLimitPassTokenCall(
        @Body request: BaseRequest<RateLimitPassTokenRequest>,
    ): Call<BaseResponse<RateLimitPassTokenResponse>>

    @POST("jsonrpc")
    suspend fun attachSocialProfile(
        @Body request: BaseRequest<AttachSocialProfileRequest>,
    ): BaseResponse<AttachSocialProfileResponse>

    @POST("jsonrpc")
    fun attachSocialProfileCall(
        @Body request: BaseRequest<AttachSocialProfileRequest>,
    ): Call<BaseResponse<AttachSocialProfileResponse>>

    @POST("jsonrpc")
    suspend fun detachSocialProfile(
        @Body request: BaseRequest<DetachSocialProfileRequest>,
    ): BaseResponse<DetachSocialProfileResponse>

    @POST("jsonrpc")
    fun detachSocialProfileCall(
        @Body request: BaseRequest<DetachSocialProfileRequest>,
    ): Call<BaseResponse<DetachSocialProfileResponse>>

    @POST("jsonrpc")
    suspend fun sessionCopyInfo(
        @Body request: BaseRequest<SessionCopyInfoRequest>,
    ): BaseResponse<SessionCopyInfoResponse>

    /**
     * The decoded SessionCopyInfoResponse may hold a null sessionCopyInfo, which the repository
     * turns into API_ERROR.
     */
    @POST("jsonrpc")
    fun sessionCopyInfoCall(
        @Body request: BaseRequest<SessionCopyInfoRequest>,
    ): Call<BaseResponse<SessionCopyInfoResponse>>

    @POST("jsonrpc")
    suspend fun sessionCopyCreateAuthToken(
        @Body request: BaseRequest<SessionCopyCreateAuthTokenRequest>,
    ): BaseResponse<EmptyResponse>

    /**
     * Its params include a CopySessionStatus, which CopySessionStatusAdapter can write as that
     * status's value string.
     */
    @POST("jsonrpc")
    fun sessionCopyCreateAuthTokenCall(
        @Body request: BaseRequest<SessionCopyCreateAuthTokenRequest>,
    ): Call<BaseResponse<EmptyResponse>>
}
