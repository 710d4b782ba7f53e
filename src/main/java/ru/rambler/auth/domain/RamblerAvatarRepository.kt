/*
 * Declares the suspend avatar operations, each scoped by the rsId passed in;
 * SyncRamblerAvatarRepository mirrors them as blocking calls.
 */
package ru.rambler.auth.domain

import java.io.File
import ru.rambler.auth.data.models.base.EmptyResponse
import ru.rambler.auth.data.models.response.AddAvatarResponse
import ru.rambler.auth.data.models.response.avatar.AvatarResponse
import ru.rambler.auth.exceptions.RamblerIdException

interface RamblerAvatarRepository {
    @Throws(RamblerIdException::class)
    suspend fun deleteAvatar(rsId: String): EmptyResponse

    @Throws(RamblerIdException::class)
    suspend fun getProfileAvatars(rsId: String): Map<String, AvatarResponse>

    @Throws(RamblerIdException::class)
    suspend fun uploadAvatar(rsId: String, file: File, withReplaceOld: Boolean): AddAvatarResponse

    /**
     * Unlike the three calls above, deleteAvatarById and activateAvatar declare no
     * RamblerIdException, and both take the avatar id alongside rsId.
     */
    suspend fun deleteAvatarById(rsId: String, id: String): EmptyResponse

    suspend fun activateAvatar(rsId: String, id: String): EmptyResponse
}
