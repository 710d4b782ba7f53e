/*
 * Exposes one SettingsInteractor over one SettingsRepository, which reads and writes through the
 * shared StorageModule.storageInteractor.
 */
package ru.talnozo.tracker.kraken.di

import com.google.gson.Gson
import ru.talnozo.tracker.kraken.interactor.SettingsInteractor
import ru.talnozo.tracker.kraken.interactor.StorageInteractor
import ru.talnozo.tracker.kraken.repository.SettingsRepository

/**
 * Both are created on the first use of settingsInteractor; the repository parses settings with
 * LibraryModule.gson.
 */
internal object SettingsModule {
    /**
     * Passing LibraryModule.gson here, rather than a new Gson, means stored settings are read with
     * the same naming policy used across the library.
     */
    private val settingsRepository by lazy { provideSettingsRepository(StorageModule.storageInteractor, LibraryModule.gson) }
    internal val settingsInteractor by lazy { provideSettingsInteractor(settingsRepository) }

    private fun provideSettingsInteractor(repository: SettingsRepository): SettingsInteractor {
        return SettingsInteractor(repository)
    }

    private fun provideSettingsRepository(storageInteractor: StorageInteractor, gson: Gson): SettingsRepository {
        return SettingsRepository(storageInteractor, gson)
    }
}
