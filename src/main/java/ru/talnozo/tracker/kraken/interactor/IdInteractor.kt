/*
 * Gives callers one entry point for the identifiers that the IdRepository produces, including
 * device, advertising, app-set, request, event and per-project ids.
 */
package ru.talnozo.tracker.kraken.interactor

import ru.talnozo.tracker.kraken.data.model.Event
import ru.talnozo.tracker.kraken.repository.IdRepository

class IdInteractor(private val idRepository: IdRepository) {

    fun getDeviceUuid(): String = idRepository.getDeviceUuid()

    /**
     * May return null, as getGaid may too; the app-set id, by contrast, is typed non-null.
     */
    fun getAndroidId(): String? = idRepository.getAndroidId()

    suspend fun getGaid(): String? = idRepository.getGaid()

    suspend fun getAppSetId(): String = idRepository.getAppSetId()

    /**
     * The request id depends on the event's type, so events of different types can be given
     * different ids.
     */
    suspend fun getRequestId(eventType: Event.Type): String = idRepository.getRequestId(eventType)

    fun getEventId(): String = idRepository.getEventId()

    suspend fun getTop100Id(projectId: String): String = idRepository.getTop100Id(projectId)

    fun createId(): String = idRepository.createId()
}
