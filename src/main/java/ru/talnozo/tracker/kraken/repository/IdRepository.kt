/*
 * Generates identifiers and looks them up: random hex ids, per-project ids persisted in storage,
 * numeric event ids, and request ids shared between a page view and later custom-vars events. It
 * also reads platform ids (Android ID, advertising ID, app set ID) and builds a device id from
 * build, camera and device providers. cachedRequestId is the only shared state: page-view requests
 * set it and custom-vars requests read it, so a page view must come first for the two to share an
 * id. The Google Play lookups block, so they run on the IO dispatcher.
 */
package ru.talnozo.tracker.kraken.repository

import android.content.Context
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.talnozo.tracker.kraken.static_id.impl.BuildProviderImpl
import ru.talnozo.tracker.kraken.static_id.impl.CameraProviderImpl
import ru.talnozo.tracker.kraken.static_id.impl.DeviceProviderImpl
import ru.talnozo.tracker.kraken.static_id.impl.DeviceStaticIdProviderImpl
import ru.talnozo.tracker.kraken.data.model.Event
import ru.talnozo.tracker.kraken.interactor.SettingsInteractor
import ru.talnozo.tracker.kraken.interactor.StorageInteractor
import ru.talnozo.tracker.kraken.log.Logger
import java.util.Date
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.roundToLong

public class IdRepository(
    private val applicationContext: Context,
    private val storageInteractor: StorageInteractor,
    private val settingsInteractor: SettingsInteractor
) {

    /**
     * Null until the first page-view request id is generated.
     */
    private val cachedRequestId = AtomicReference<String>()

    public fun createId(): String {
        try {
            val uuid: UUID = UUID.randomUUID()

            // Yields 32 hex characters with the dashes removed.
            return uuid.toString().replace("-", "")
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return ""
    }

    public suspend fun getTop100Id(projectId: String): String {
        // Format is t1.<projectId>.<32 hex>.<epoch ms>; it is built on every call but stored only
        // when no id exists yet.
        val id =
            "t1" + "." + projectId + "." + createId() + "." + Date().time

        val savedId: String? = storageInteractor.getStorageTop100ValueByKey(projectId)
        // A previously stored id wins, so each project keeps the same id across calls.
        if (!savedId.isNullOrEmpty()) return savedId

        storageInteractor.addStorageTop100Id(projectId, id)
        return id
    }

    public fun getEventId(): String {
        try {
            val randomFrom1000To9999: Int = getRandomFromIntervalInclusive(1000, 9999)
            val date = Date().time
            val secondRandomFrom1000To9999: Int = getRandomFromIntervalInclusive(1000, 9999)

            // Example: randoms 1234 and 5678 with time 1700000012345 give a remainder of 12345
            // (leading zeros are dropped), so the result is "1234123455678", 13 characters long.
            var eventId = "$randomFrom1000To9999" + date % 100000000 + "$secondRandomFrom1000To9999"
            // Pads the 13-character example with "000" to reach 16; with an 8-digit remainder the
            // id is already 16 characters.
            while (eventId.length < 16) eventId += "0"

            return eventId
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return ""
    }

    public suspend fun getRequestId(eventType: Event.Type): String {
        return when (eventType) {
            Event.Type.EVENT_PAGE_VIEW -> {
                generateRequestId().also {
                    cachedRequestId.set(it)
                }
            }
            Event.Type.EVENT_CUSTOM_VARS -> {
                // The fallback id is not cached, so custom-vars calls made before any page view
                // each get a different id.
                if (cachedRequestId.get().isNullOrBlank()) {
                    generateRequestId()
                } else {
                    cachedRequestId.get()
                }
            }
            else -> {
                // Any other event type throws NotImplementedError, which is an Error and not an
                // Exception.
                throw NotImplementedError("getRequestId() for this event not yet implemented")
            }
        }
    }

    private fun generateRequestId(): String {
        // Seconds since the epoch, a dash, then a random value from 0 to Int.MAX_VALUE, for
        // example "1700000000-123456789".
        return "${(Date().time / 1000L)}-${(Math.random() * Integer.MAX_VALUE).roundToLong()}"
    }

    public fun getAndroidId(): String? = Settings.Secure.getString(
        applicationContext.contentResolver,
        Settings.Secure.ANDROID_ID
    )

    suspend fun getGaid(): String? {
        return withContext(Dispatchers.IO) {
            var gaid: String? = null
            try {
                val adInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
                gaid = adInfo.id
            } catch (e: Exception) {
                // Any exception is logged and null is returned instead of an id.
                Logger.log("IdRepository.getGaid(): error = $e")
                e.printStackTrace()
            }
            gaid
        }
    }

    suspend fun getAppSetId(): String {
        return withContext(Dispatchers.IO) {
            val appSetIdClient = AppSet.getClient(applicationContext)
            val task = appSetIdClient.appSetIdInfo
            // Tasks.await blocks until the task finishes and rethrows its failure, so unlike
            // getGaid errors reach the caller.
            val result = Tasks.await(task)
            result.id
        }
    }

    public fun getDeviceUuid(): String {
        try {
            return DeviceStaticIdProviderImpl(
                BuildProviderImpl(),
                CameraProviderImpl(applicationContext),
                DeviceProviderImpl()
            ).getDeviceStaticId()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // An empty string signals that building the device id failed.
        return ""
    }

    private fun getRandomFromIntervalInclusive(from: Int, to: Int): Int {
        // With 1000 and 9999 the span is 9000; Math.random is in [0, 1), so the result lies in
        // [1000, 9999].
        return ((Math.random() * (to + 1 - from)) + from).toInt()
    }
}
