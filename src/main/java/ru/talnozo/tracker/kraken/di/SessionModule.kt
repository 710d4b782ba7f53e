/*
 * Wires SessionRepository to the shared storage interactor and to IdModule's interactor, and
 * exposes it through a SessionInteractor. The first read of sessionInteractor builds both, which
 * pulls in IdModule and, through it, SettingsModule.
 */
package ru.talnozo.tracker.kraken.di

import ru.talnozo.tracker.kraken.interactor.IdInteractor
import ru.talnozo.tracker.kraken.interactor.SessionInteractor
import ru.talnozo.tracker.kraken.interactor.StorageInteractor
import ru.talnozo.tracker.kraken.repository.SessionRepository

/**
 * One shared repository, so the session state it keeps is the same for every use case.
 */
internal object SessionModule {
    /**
     * Resolved lazily, so IdModule's graph is not touched until a session is first needed.
     */
    private val sessionRepository by lazy { provideSessionRepository(StorageModule.storageInteractor, IdModule.idInteractor) }
    internal val sessionInteractor by lazy { provideSessionInteractor(sessionRepository) }

    private fun provideSessionInteractor(repository: SessionRepository): SessionInteractor {
        return SessionInteractor(repository)
    }

    private fun provideSessionRepository(storageInteractor: StorageInteractor, idInteractor: IdInteractor): SessionRepository {
        return SessionRepository(storageInteractor, idInteractor)
    }
}
