/*
 * Sends one Event over the network by suspending on the NetworkRepository and returns whatever it
 * returns.
 */
package ru.talnozo.tracker.kraken.interactor

import ru.talnozo.tracker.kraken.data.model.Event
import ru.talnozo.tracker.kraken.repository.NetworkRepository

internal class NetworkInteractor(private val networkRepository: NetworkRepository) {

    suspend fun sendEvent(event: Event) = networkRepository.sendEvent(event)
}
