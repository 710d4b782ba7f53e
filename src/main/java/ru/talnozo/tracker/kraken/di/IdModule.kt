/*
 * Builds the IdRepository and its IdInteractor wrapper once, on the first read of idInteractor,
 * and hands every later reader the same instance. The repository gets the application context plus
 * the shared storage and settings interactors.
 */
package ru.talnozo.tracker.kraken.di

import android.content.Context
import ru.talnozo.tracker.kraken.interactor.IdInteractor
import ru.talnozo.tracker.kraken.interactor.SettingsInteractor
import ru.talnozo.tracker.kraken.interactor.StorageInteractor
import ru.talnozo.tracker.kraken.repository.IdRepository

/**
 * Built on first use, which needs LibraryModule to be activated for the application context.
 */
internal object IdModule {
    /**
     * by lazy uses the default synchronized mode, so concurrent first reads from several threads
     * still create only one repository.
     */
    private val idRepository by lazy {
        provideIdRepository(
            LibraryModule.application.applicationContext,
            StorageModule.storageInteractor,
            SettingsModule.settingsInteractor
        )
    }
    internal val idInteractor by lazy { provideIdInteractor(idRepository) }

    private fun provideIdInteractor(repository: IdRepository): IdInteractor {
        return IdInteractor(repository)
    }

    private fun provideIdRepository(
        applicationContext: Context,
        storageInteractor: StorageInteractor,
        settingsInteractor: SettingsInteractor
    ): IdRepository {
        return IdRepository(applicationContext, storageInteractor, settingsInteractor)
    }
}
