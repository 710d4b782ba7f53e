/*
 * Handles per-project session state through a SessionRepository: starting a session, refreshing
 * its parameters, and loading or saving the Session object.
 */
package ru.talnozo.tracker.kraken.interactor

import ru.talnozo.tracker.kraken.data.model.Session
import ru.talnozo.tracker.kraken.repository.SessionRepository

class SessionInteractor(private val sessionRepository: SessionRepository) {

    /**
     * Synchronous, unlike the other calls, so it can run outside a coroutine.
     */
    fun getData(projectId: String): String = sessionRepository.getData(projectId)

    suspend fun startSession(projectId: String) = sessionRepository.startSession(projectId)

    suspend fun updateSessionParams(projectId: String) = sessionRepository.updateSessionParams(projectId)

    suspend fun loadSession(projectId: String): Session = sessionRepository.loadSession(projectId)

    /**
     * Stores the given Session under the projectId key, so loadSession with the same id reads it
     * back.
     */
    suspend fun saveSession(projectId: String, session: Session) = sessionRepository.saveSession(projectId, session)
}
