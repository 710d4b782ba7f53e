/*
 * Builds one repeatable id from the merged provider parameters. Entries are joined as "key:value"
 * with "/" and hashed into a name-based UUID, so the same parameters in the same order always give
 * the same string.
 */
package ru.talnozo.tracker.kraken.static_id.impl

import android.util.Log
import ru.talnozo.tracker.kraken.static_id.api.DeviceStaticIdProvider
import ru.talnozo.tracker.kraken.static_id.api.ParamsProvider
import java.util.UUID

class DeviceStaticIdProviderImpl(
    private val buildProvider: ParamsProvider,
    private val cameraProvider: ParamsProvider,
    private val deviceProvider: ParamsProvider
) : DeviceStaticIdProvider {

    override fun getDeviceStaticId(): String {
        val paramString = getParams().entries.joinToString(separator = "/") { (key, value) -> "$key:$value" }
        val paramStringUuid = paramString.toByteArray().run(UUID::nameUUIDFromBytes).toString()

        Log.d(LOG_TAG, paramString)
        Log.d(LOG_TAG, paramStringUuid)

        return paramStringUuid
    }

    /**
     * On equal keys the later provider wins. For example, HARDWARE or MODEL from the CPU map would
     * override the Build values.
     */
    private fun getParams() = buildProvider.getParams() + cameraProvider.getParams() + deviceProvider.getParams()

    private companion object {
        @Deprecated("present only for testing purpose")
        private const val LOG_TAG = "DEVICE_STATIC_ID"
    }
}
