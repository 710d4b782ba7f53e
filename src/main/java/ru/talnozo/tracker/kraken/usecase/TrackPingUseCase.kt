/*
 * Ping use case whose suspend trackPing has an empty body.
 */
package ru.talnozo.tracker.kraken.usecase

class TrackPingUseCase {

    suspend fun trackPing() {

    }
}
