package ru.talnozo.tracker.kraken.di

import android.app.Application
import ru.talnozo.tracker.kraken.interactor.ActivityInteractor
import ru.talnozo.tracker.kraken.interactor.StorageInteractor
import ru.talnozo.tracker.kraken.repository.ActivityRepository

/**
 * One ActivityAutoTracking instance is registered and switched on and off, so the repository must
 * be a single shared one. Built on first use, after LibraryModule is activated.
 */
internal object ActivityModule {
    private val activityRepository by lazy {
        provideActivityRepository(LibraryModule.application, ActivityAutoTracking(), StorageModule.storageInteractor)
    }
    internal val activityInteractor by lazy { provideActivityInteractor(activityRepository) }

    private fun provideActivityInteractor(repository: ActivityRepository): ActivityInteractor {
        return ActivityInteractor(repository)
    }

    private fun provideActivityRepository(
        application: Application,
        activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks,
        storageInteractor: StorageInteractor
    ): ActivityRepository {
        return ActivityRepository(application, activityLifecycleCallbacks, storageInteractor)
    }
}
