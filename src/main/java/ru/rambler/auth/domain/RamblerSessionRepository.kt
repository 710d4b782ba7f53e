/*
 * Declares the suspend session calls: reading and confirming a session copy, creating a session
 * from a social token, and destroying or prolonging a session.
 */
package ru.rambler.auth.domain

import ru.rambler.auth.configs.SocialMediaProvider
import ru.rambler.auth.data.models.base.EmptyResponse
import ru.rambler.auth.data.models.request.session_copy.CopySessionStatus
import ru.rambler.auth.data.models.response.session_copy.SessionCopyInfoDataResponse
import ru.rambler.auth.exceptions.RamblerIdException

/**
 * Suspend session operations. Only sessionCopyInfo declares RamblerIdException. Every call
 * requires rsId.
 */
interface RamblerSessionRepository {

    @Throws(RamblerIdException::class)
    suspend fun sessionCopyInfo(rsId: String, sessionCopyToken: String): SessionCopyInfoDataResponse

    suspend fun sessionCopyCreateAuthToken(
        rsId: String,
        sessionCopyToken: String,
        status: CopySessionStatus
    ): EmptyResponse

    /**
     * createSession and createSberSession take no rsId and return a plain String.
     */
    suspend fun createSession(socialMediaProvider: SocialMediaProvider, accessToken: String): String

    suspend fun createSberSession(accessToken: String, nonce: String): String

    suspend fun destroySession(rsId: String): EmptyResponse

    /**
     * Returns a non-null Long, while the blocking counterpart returns Long?.
     */
    suspend fun prolongateSession(rsId: String): Long
}
