/*
 * Passes activity-tracking calls straight to an ActivityRepository with no logic of its own:
 * switching auto tracking on or off, attaching and detaching lifecycle callbacks, and keeping
 * activity names.
 */
package ru.talnozo.tracker.kraken.interactor

import ru.talnozo.tracker.kraken.repository.ActivityRepository

class ActivityInteractor(private val activityRepository: ActivityRepository) {

    fun disableActivityAutoTracking() = activityRepository.disableActivityAutoTracking()

    fun enableActivityAutoTracking() = activityRepository.enableActivityAutoTracking()

    fun unregisterActivityLifecycleCallbacks() = activityRepository.unregisterActivityLifecycleCallbacks()

    /**
     * Suspends, so it must be called from a coroutine; the name set comes back from the repository
     * unchanged.
     */
    suspend fun loadActivityNames(): Set<String> = activityRepository.loadActivityNames()

    suspend fun saveActivityName(activityName: String) = activityRepository.saveActivityName(activityName)

    fun registerActivityLifecycleCallbacks() = activityRepository.registerActivityLifecycleCallbacks()
}
