/*
 * Keeps the set of recorded activity names in storage under the "activities" key as one string,
 * and registers, unregisters or toggles the injected activity lifecycle callbacks on the
 * application. saveActivityName reads the stored set through loadActivityNames, adds the new name
 * and writes the result back. The mutex wraps that whole read-modify-write, so two concurrent
 * saves cannot overwrite each other's names. The auto-tracking toggles cast the callbacks to
 * ActivityAutoTracking, so any other callbacks object makes them throw ClassCastException.
 */
package ru.talnozo.tracker.kraken.repository

import android.app.Application
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.talnozo.tracker.kraken.common.extension.toDotSeparatedString
import ru.talnozo.tracker.kraken.di.ActivityAutoTracking
import ru.talnozo.tracker.kraken.interactor.StorageInteractor

public class ActivityRepository(
    private val application: Application,
    private val activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks,
    private val storageInteractor: StorageInteractor
) {
    /**
     * Guards only saveActivityName; loadActivityNames can still run outside the lock.
     */
    private val activityNamesMutex = Mutex()

    public fun registerActivityLifecycleCallbacks() {
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    public fun unregisterActivityLifecycleCallbacks() {
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    public suspend fun saveActivityName(activityName: String) {
        activityNamesMutex.withLock {
            // When nothing is stored yet, the new name alone is written.
            var activityNamesString: String = activityName
            val activityNamesSet: Set<String> = loadActivityNames()
            if (activityNamesSet.isNotEmpty()) {
                activityNamesString = activityNamesSet
                    .toMutableSet()
                    .also { it.add(activityName) }
                    .toDotSeparatedString()
            }
            storageInteractor.addStorageActivity("activities", activityNamesString)
        }
    }

    public suspend fun loadActivityNames(): Set<String> {
        var activityNamesSet: Set<String> = setOf()
        val activityNamesString: String? =
            storageInteractor.getStorageActivityValueByKey("activities")
        // A null or empty stored value yields an empty set.
        if (!activityNamesString.isNullOrEmpty()) {
            activityNamesSet = parseActivityNames(activityNamesString)
        }

        return activityNamesSet
    }

    private fun parseActivityNames(activityNamesString: String): Set<String> {
        // Splitting on dots turns "a.b.a" into {"a", "b"}, so duplicates collapse.
        return activityNamesString.split(".").toSet()
    }

    public fun disableActivityAutoTracking() {
        (activityLifecycleCallbacks as ActivityAutoTracking).disableActivityAutoTracking()
    }

    public fun enableActivityAutoTracking() {
        (activityLifecycleCallbacks as ActivityAutoTracking).enableActivityAutoTracking()
    }
}
