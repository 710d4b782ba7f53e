/*
 * Declares the Retrofit endpoints of the avatar service. Unlike Api, these endpoints receive the
 * session as a Cookie header that the caller passes on every request. Uploads go as multipart form
 * data to upload. Listing, activating and deleting avatars go as JSON-RPC bodies to rpc with a
 * fixed JSON Content-Type. As in Api, each operation has a suspend form and a Call form.
 */
package ru.rambler.auth.data.source

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

import ru.rambler.auth.data.models.base.BaseRequest
import ru.rambler.auth.data.models.base.BaseResponse
import ru.rambler.auth.data.models.base.EmptyResponse
import ru.rambler.auth.data.models.request.ActivateAvatarRequest
import ru.rambler.auth.data.models.request.DeleteAvatarRequest
import ru.rambler.auth.data.models.request.SessionRequest
import ru.rambler.auth.data.models.response.AddAvatarResponse
import ru.rambler.auth.data.models.response.avatar.ProfileAvatarsResponse

interface AvatarApi {

    @Multipart
    @POST("upload")
    suspend fun upload(
        @Header("Cookie") cookie: String,
        @Part file: MultipartBody.Part
    ): BaseResponse<AddAvatarResponse>

    @Headers("Content-Type:application/json")
    @POST("rpc")
    suspend fun getProfileAvatars(
        @Header("Cookie") cookie: String,
        @Body body: BaseRequest<SessionRequest>,
    ): BaseResponse<ProfileAvatarsResponse>

    @Headers("Content-Type:application/json")
    @POST("rpc")
    fun getProfileAvatarsCall(
        @Header("Cookie") cookie: String,
        @Body body: BaseRequest<SessionRequest>,
    ): Call<BaseResponse<ProfileAvatarsResponse>>

    @Headers("Content-Type:application/json")
    @POST("rpc")
    suspend fun activateAvatar(
        @Header("Cookie") cookie: String,
        @Body body: BaseRequest<ActivateAvatarRequest>
    ): BaseResponse<EmptyResponse>

    @Headers("Content-Type:application/json")
    @POST("rpc")
    @JvmSuppressWildcards
    fun activateAvatarCall(
        @Header("Cookie") cookie: String,
        @Body body: BaseRequest<ActivateAvatarRequest>
    ): Call<BaseResponse<EmptyResponse>>

    @Headers("Content-Type:application/json")
    @POST("rpc")
    suspend fun deleteAvatar(
        @Header("Cookie") cookie: String,
        @Body body: BaseRequest<DeleteAvatarRequest>
    ): BaseResponse<EmptyResponse>

    @Headers("Content-Type:application/json")
    @POST("rpc")
    @JvmSuppressWildcards
    fun deleteAvatarCall(
        @Header("Cookie") cookie: String,
        @Body body: BaseRequest<DeleteAvatarRequest>
    ): Call<BaseResponse<EmptyResponse>>

    @Multipart
    @POST("upload")
    @JvmSuppressWildcards
    fun uploadCall(
        @Header("Cookie") cookie: String,
        @Part file: MultipartBody.Part
    ): Call<BaseResponse<AddAvatarResponse>>
}
