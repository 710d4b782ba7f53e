/*
 * Manages a user's profile avatars through AvatarApi: it uploads an image file as multipart data,
 * lists avatars, activates one and deletes them. Each API call sends the session id as an "rsid"
 * cookie and unwraps the reply with resultOrThrow. When the limit error comes back, uploadAvatar
 * lists the avatars, deletes an inactive one and retries once. deleteAvatar also lists the avatars
 * first, to find the active one's id.
 */
package ru.rambler.auth.data.repository

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.HttpException

import ru.rambler.auth.data.models.base.BaseRequest
import ru.rambler.auth.data.models.base.EmptyResponse
import ru.rambler.auth.data.models.request.ActivateAvatarRequest
import ru.rambler.auth.data.models.request.DeleteAvatarRequest
import ru.rambler.auth.data.models.request.SessionRequest
import ru.rambler.auth.data.models.response.AddAvatarResponse
import ru.rambler.auth.data.models.response.avatar.AvatarResponse
import ru.rambler.auth.data.models.response.avatar.ProfileAvatarsResponse
import ru.rambler.auth.data.source.AvatarApi
import ru.rambler.auth.data.source.RpcMethods
import ru.rambler.auth.domain.RamblerAvatarRepository
import ru.rambler.auth.exceptions.RamblerIdErrorType
import ru.rambler.auth.exceptions.RamblerIdException
import ru.rambler.auth.utils.getMediaTypeOrNull
import ru.rambler.auth.utils.resultOrThrow

class AvatarRepository(
    private val api: AvatarApi
) : RamblerAvatarRepository {

    override suspend fun uploadAvatar(rsId: String, file: File, withReplaceOld: Boolean): AddAvatarResponse {
        return try {
            api.upload(
                cookie = "rsid=${rsId}",
                file = with(file) {
                    // The form part is named "picture" and carries the file's own name. Its
                    // content type comes from getMediaTypeOrNull and stays null when that gives
                    // nothing.
                    MultipartBody.Part.createFormData(
                        name = "picture",
                        filename = name,
                        body = RequestBody.create(
                            file = this,
                            contentType = getMediaTypeOrNull()?.toMediaTypeOrNull()
                        )
                    )
                }
            ).resultOrThrow()
        } catch (e: Throwable) {
            // Error "-5" means the avatar limit is reached: free a slot by removing an inactive avatar and retry once
            if (!withReplaceOld || e !is RamblerIdException || e.originalCode != "-5") {
                // An HTTP 413 becomes an API_ERROR RamblerIdException with code "413", so callers
                // see one exception type. Any other error that is not a replaceable "-5" is
                // rethrown unchanged.
                if (e is HttpException && e.code() == 413) {
                    throw RamblerIdException(
                        errorType = RamblerIdErrorType.API_ERROR,
                        originalCode = e.code().toString(),
                        originalMessage = "image too large"
                    )
                }
                throw e
            }
            val profileAvatars = getProfileAvatars(rsId)
            // lastOrNull takes the last inactive entry in the map's iteration order. If every
            // avatar is active, nothing is deleted, but the retry still runs.
            profileAvatars.entries.lastOrNull { !it.value.isActive }?.key?.let {
                deleteAvatarById(rsId, it)
            }
            // The retry passes withReplaceOld = false, so a second "-5" is rethrown instead of
            // recursing again.
            uploadAvatar(rsId, file, withReplaceOld = false)
        }
    }

    override suspend fun activateAvatar(rsId: String, id: String): EmptyResponse {
        return api.activateAvatar(
            "rsid=$rsId",
            BaseRequest(
                method = RpcMethods.ACTIVATE_PROFILE_PHOTO,
                params = listOf(ActivateAvatarRequest(id = id))
            )
        ).resultOrThrow()
    }

    /**
     * The list call sends an empty params list, so only the cookie identifies whose avatars are
     * returned.
     */
    override suspend fun getProfileAvatars(rsId: String): Map<String, AvatarResponse> {
        return api.getProfileAvatars(
            "rsid=$rsId",
            BaseRequest(
                method = RpcMethods.PROFILE_PHOTOS_LIST,
                params = emptyList<SessionRequest>()
            )
        ).resultOrThrow().avatarsOrThrow()
    }

    override suspend fun deleteAvatarById(rsId: String, id: String): EmptyResponse {
        return api.deleteAvatar(
            "rsid=$rsId",
            BaseRequest(
                method = RpcMethods.DELETE_PHOTO,
                params = listOf(DeleteAvatarRequest(id = id))
            )
        ).resultOrThrow()
    }

    override suspend fun deleteAvatar(rsId: String): EmptyResponse {
        // When no avatar is active, this returns EmptyResponse(null) without sending a delete
        // request.
        val avatarId = getProfileAvatars(rsId).entries.find { it.value.isActive }?.key
            ?: return EmptyResponse(null)
        return deleteAvatarById(rsId, avatarId)
    }

    /**
     * Missing metadata or avatars raises an API_ERROR instead of yielding an empty map.
     */
    private fun ProfileAvatarsResponse.avatarsOrThrow(): Map<String, AvatarResponse> =
        metadata?.avatars ?: throw RamblerIdException(
            errorType = RamblerIdErrorType.API_ERROR,
            originalMessage = "'avatars' is null"
        )
}
