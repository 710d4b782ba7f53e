/*
 * Keeps one StorageRepository and one StorageInteractor that wraps it, each built lazily on first
 * use, so every caller of storageInteractor shares one instance and, through it, one repository.
 */
package ru.talnozo.tracker.kraken.di

import ru.talnozo.tracker.kraken.interactor.StorageInteractor
import ru.talnozo.tracker.kraken.repository.StorageRepository

internal object StorageModule {
    private val storageRepository by lazy { provideStorageRepository() }
    /**
     * Reading this property first builds storageRepository; lazy's default synchronized mode
     * builds each object at most once, even when several threads read at the same time.
     */
    internal val storageInteractor by lazy { provideStorageInteractor(storageRepository) }

    private fun provideStorageInteractor(repository: StorageRepository): StorageInteractor {
        return StorageInteractor(repository)
    }

    private fun provideStorageRepository(): StorageRepository {
        return StorageRepository()
    }
}
