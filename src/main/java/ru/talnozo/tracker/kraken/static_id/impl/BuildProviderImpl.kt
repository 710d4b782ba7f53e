/*
 * Gathers a fixed set of android.os.Build fields into a string map under its own key names, for
 * merging with the camera and device maps. The values are read again on each call and nothing is
 * cached.
 */
package ru.talnozo.tracker.kraken.static_id.impl

import android.os.Build
import ru.talnozo.tracker.kraken.static_id.api.ParamsProvider

class BuildProviderImpl : ParamsProvider {

    private val boardKey = "BOARD"
    private val brandKey = "BRAND"
    private val displayKey = "DISPLAY"
    /**
     * CPU_ABI holds the 32-bit ABI list and CPU_ABI2 the 64-bit list, each joined with "/", as in
     * "armeabi-v7a/armeabi". An empty list gives an empty string.
     */
    private val cpuAbiKey = "CPU_ABI"
    private val cpuAbi2Key = "CPU_ABI2"
    private val radioKey = "RADIO_VERSION"
    private val hardwareKey = "HARDWARE"
    private val idKey = "ID"
    private val manufacturerKey = "MANUFACTURER"
    private val modelKey = "MODEL"
    private val deviceKey = "DEVICE"

    override fun getParams(): Map<String, String> {
        return mapOf(
            boardKey to Build.BOARD,
            brandKey to Build.BRAND,
            displayKey to Build.DISPLAY,
            cpuAbiKey to Build.SUPPORTED_32_BIT_ABIS.joinToString(separator = "/"),
            cpuAbi2Key to Build.SUPPORTED_64_BIT_ABIS.joinToString(separator = "/"),
            radioKey to Build.getRadioVersion(),
            hardwareKey to Build.HARDWARE,
            idKey to Build.ID,
            manufacturerKey to Build.MANUFACTURER,
            modelKey to Build.MODEL,
            deviceKey to Build.DEVICE
        )
    }
}
