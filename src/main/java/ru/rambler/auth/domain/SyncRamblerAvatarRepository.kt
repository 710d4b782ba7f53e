/*
 * Blocking counterpart of RamblerAvatarRepository with the same five avatar calls and no suspend.
 * Each call declares IOException instead of RamblerIdException, so Java callers must catch it.
 */
package ru.rambler.auth.domain

import java.io.File
import java.io.IOException
import ru.rambler.auth.data.models.base.EmptyResponse
import ru.rambler.auth.data.models.response.AddAvatarResponse
import ru.rambler.auth.data.models.response.avatar.AvatarResponse

interface SyncRamblerAvatarRepository {
    @Throws(IOException::class)
    fun deleteAvatar(rsId: String): EmptyResponse

    @Throws(IOException::class)
    fun getProfileAvatars(rsId: String): Map<String, AvatarResponse>

    /**
     * uploadAvatar alone takes a File, and it returns AddAvatarResponse instead of EmptyResponse.
     */
    @Throws(IOException::class)
    fun uploadAvatar(rsId: String, file: File, withReplaceOld: Boolean): AddAvatarResponse

    @Throws(IOException::class)
    fun deleteAvatarById(rsId: String, id: String): EmptyResponse

    @Throws(IOException::class)
    fun activateAvatar(rsId: String, id: String): EmptyResponse
}
