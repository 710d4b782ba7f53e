package ru.rambler.mail.data.enums

/**
 * Enumeration of network states.
 */
enum class NetworkState {
    /**
     * This state occurs when a network connection has been established.
     * This may be a state transition from [NetworkState.LOST]
     * into [NetworkState.AVAILABLE] when network connection has been established.
     */
    AVAILABLE,
    /**
     * This state occurs when a connection is expected to be lost.
     */
    LOSING,
    /**
     * This state occurs when network connection has been lost.
     */
    LOST
}
