/*
 * Blocking counterpart of RamblerSessionRepository in which every call declares IOException.
 * sessionCopyInfo and sessionCopyCreateAuthToken are still suspend, so they need a coroutine,
 * while the other four block the calling thread.
 */
package ru.rambler.auth.domain

import java.io.IOException
import ru.rambler.auth.configs.SocialMediaProvider
import ru.rambler.auth.data.models.base.EmptyResponse
import ru.rambler.auth.data.models.request.session_copy.CopySessionStatus
import ru.rambler.auth.data.models.response.session_copy.SessionCopyInfoDataResponse

interface SyncRamblerSessionRepository {
    @Throws(IOException::class)
    suspend fun sessionCopyInfo(rsId: String, sessionCopyToken: String): SessionCopyInfoDataResponse

    @Throws(IOException::class)
    suspend fun sessionCopyCreateAuthToken(
        rsId: String,
        sessionCopyToken: String,
        status: CopySessionStatus
    ): EmptyResponse

    @Throws(IOException::class)
    fun createSession(socialMediaProvider: SocialMediaProvider, accessToken: String): String

    @Throws(IOException::class)
    fun createSberSession(accessToken: String, nonce: String): String

    @Throws(IOException::class)
    fun destroySession(rsId: String): EmptyResponse

    /**
     * Returns Long?, so callers must handle null, whereas the suspend version returns a non-null
     * Long.
     */
    @Throws(IOException::class)
    fun prolongateSession(rsId: String): Long?
}
