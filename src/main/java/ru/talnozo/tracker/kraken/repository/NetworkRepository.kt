/*
 * Sends an event at once by turning it into a parameter map and passing that map to NetworkApi.
 */
package ru.talnozo.tracker.kraken.repository

import ru.talnozo.tracker.kraken.api.network.NetworkApi
import ru.talnozo.tracker.kraken.data.model.Event

internal class NetworkRepository(
    private val networkApi: NetworkApi
) {
    public suspend fun sendEvent(event: Event) {
        networkApi.sendEventInstantlyWithParams(event.toParamsMap())
    }
}
