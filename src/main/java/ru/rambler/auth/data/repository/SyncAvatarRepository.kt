/*
 * Calls the avatar endpoints synchronously: each method builds a Retrofit call, blocks on
 * execute() and unwraps the result with resultOrThrow. Every request is authorised by sending the
 * session id as an "rsid=" cookie. Upload, list, delete and activate are separate calls, and two
 * of them combine the others: uploadAvatar can list and delete an avatar and then retry, and
 * deleteAvatar lists avatars to find the active one. Null avatar data in a list reply becomes a
 * RamblerIdException.
 */
package ru.rambler.auth.data.repository

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.HttpException

import ru.rambler.auth.data.models.base.BaseRequest
import ru.rambler.auth.data.models.base.EmptyResponse
import ru.rambler.auth.data.models.request.ActivateAvatarRequest
import ru.rambler.auth.data.models.request.DeleteAvatarRequest
import ru.rambler.auth.data.models.response.AddAvatarResponse
import ru.rambler.auth.data.models.response.avatar.AvatarResponse
import ru.rambler.auth.data.models.response.avatar.ProfileAvatarsResponse
import ru.rambler.auth.data.source.AvatarApi
import ru.rambler.auth.data.source.RpcMethods
import ru.rambler.auth.domain.SyncRamblerAvatarRepository
import ru.rambler.auth.exceptions.RamblerIdErrorType
import ru.rambler.auth.exceptions.RamblerIdException
import ru.rambler.auth.utils.getMediaTypeOrNull
import ru.rambler.auth.utils.resultOrThrow

internal class SyncAvatarRepository(
    private val api: AvatarApi,
) : SyncRamblerAvatarRepository {

    /**
     * Blocks the calling thread, so it must not run on the main thread. The file goes out as the
     * multipart part "picture" under its own file name; when getMediaTypeOrNull yields nothing,
     * the body has no media type.
     */
    override fun uploadAvatar(rsId: String, file: File, withReplaceOld: Boolean): AddAvatarResponse {
        try {
            return api
                .uploadCall(
                    cookie = "rsid=$rsId",
                    file = MultipartBody.Part.createFormData(
                        name = "picture",
                        filename = file.name,
                        body = file.asRequestBody(
                            file.getMediaTypeOrNull()?.let { it.toMediaTypeOrNull() }
                        )
                    )
                )
                .execute()
                .resultOrThrow()
        } catch (throwable: Throwable) {
            // On error code -5, remove the last inactive avatar and retry once without replacement
            if (withReplaceOld && throwable is RamblerIdException && throwable.originalCode == "-5") {
                // Picks the last inactive avatar in the map's iteration order. For example, with
                // {a: active, b: inactive, c: inactive}, avatar c is deleted. These calls run
                // inside the catch block, so a failure here escapes directly and the original
                // upload error is lost.
                val key = getProfileAvatars(rsId).entries
                    .lastOrNull { !it.value.isActive }
                    ?.key
                // If every avatar is active or the list is empty, nothing is deleted, yet the
                // upload is still retried.
                if (key != null) {
                    deleteAvatarById(rsId, key)
                }
                // Passing false ends the recursion after one retry: a second "-5" skips this
                // branch and is rethrown below.
                return uploadAvatar(rsId, file, withReplaceOld = false)
            }

            // An HTTP 413 becomes an API_ERROR carrying the code "413", so callers can handle an
            // oversized image through the same exception type.
            if (throwable is HttpException && throwable.code() == 413) {
                throw RamblerIdException(
                    errorType = RamblerIdErrorType.API_ERROR,
                    originalMessage = "image too large",
                    originalCode = throwable.code().toString(),
                )
            }

            throw throwable
        }
    }

    override fun activateAvatar(rsId: String, id: String): EmptyResponse {
        return api
            .activateAvatarCall(
                cookie = "rsid=$rsId",
                body = BaseRequest(
                    method = RpcMethods.ACTIVATE_PROFILE_PHOTO,
                    params = listOf(
                        ActivateAvatarRequest(
                            id = id
                        )
                    )
                )
            )
            .execute()
            .resultOrThrow()
    }

    /**
     * Returns a map keyed by avatar id; map order decides which avatar the upload cleanup and
     * deleteAvatar pick.
     */
    override fun getProfileAvatars(rsId: String): Map<String, AvatarResponse> {
        return api
            .getProfileAvatarsCall(
                cookie = "rsid=$rsId",
                body = BaseRequest(
                    method = RpcMethods.PROFILE_PHOTOS_LIST,
                    params = emptyList(),
                )
            )
            .execute()
            .resultOrThrow()
            .avatarsOrThrow()
    }

    override fun deleteAvatarById(rsId: String, id: String): EmptyResponse {
        return api
            .deleteAvatarCall(
                cookie = "rsid=$rsId",
                body = BaseRequest(
                    method = RpcMethods.DELETE_PHOTO,
                    params = listOf(
                        DeleteAvatarRequest(
                            id = id
                        )
                    )
                )
            )
            .execute()
            .resultOrThrow()
    }

    /**
     * Deletes only the first active avatar found. If none is active, it returns
     * EmptyResponse(null) without sending a delete request.
     */
    override fun deleteAvatar(rsId: String): EmptyResponse {
        val activeAvatarId = getProfileAvatars(rsId).entries
            .firstOrNull { it.value.isActive }
            ?.key
            ?: return EmptyResponse(null)

        return deleteAvatarById(rsId, activeAvatarId)
    }

    /**
     * Fails if either metadata or its avatars is null, so an empty map means the server really
     * listed no avatars.
     */
    private fun ProfileAvatarsResponse.avatarsOrThrow(): Map<String, AvatarResponse> {
        return metadata?.avatars ?: throw RamblerIdException(
            errorType = RamblerIdErrorType.API_ERROR,
            originalMessage = "'avatars' is null",
        )
    }
}
