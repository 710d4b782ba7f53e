package ru.talnozo.tracker.kraken.static_id.api

/**
 * Gives an ID that stays the same for the same device.
 */
interface DeviceStaticIdProvider {

    fun getDeviceStaticId(): String
}
