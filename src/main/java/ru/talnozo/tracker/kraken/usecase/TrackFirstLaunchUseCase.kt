/*
 * Builds the analytics event sent on an app's first open, for the project named in KrakenSettings.
 * The single map call refreshes session parameters and reads publisher scope and hashed email and
 * phone from SettingsInteractor. It then advances a per-userId counter and writes the new value
 * back into the stored session. The event combines that session data with identifiers from
 * IdInteractor and device facts from DeviceInformation, some of which are packed into a JSON meta
 * string. Exceptions are caught, and callers receive a default Event instead.
 */
package ru.talnozo.tracker.kraken.usecase

import ru.talnozo.tracker.kraken.common.DeviceInformation
import ru.talnozo.tracker.kraken.data.model.Event
import ru.talnozo.tracker.kraken.data.model.KrakenSettings
import ru.talnozo.tracker.kraken.data.model.Meta
import ru.talnozo.tracker.kraken.interactor.IdInteractor
import ru.talnozo.tracker.kraken.interactor.SessionInteractor
import ru.talnozo.tracker.kraken.interactor.SettingsInteractor

/**
 * Holds no state of its own; each map call reads and writes session state through the injected
 * interactors.
 */
internal class TrackFirstLaunchUseCase(
    private val settingsInteractor: SettingsInteractor,
    private val sessionInteractor: SessionInteractor,
    private val idInteractor: IdInteractor
) {

    suspend fun map(krakenSettings: KrakenSettings): Event {
            try {
                val projectId = krakenSettings.projectId
                // Runs before the session is loaded below, for the same projectId that keys every
                // later settings, session and top100Id lookup.
                sessionInteractor.updateSessionParams(projectId)

                val userId = krakenSettings.userId
                val publisherId = krakenSettings.publisherId
                val publisherScope = settingsInteractor.getPublisherScope(projectId)
                val phoneHash = settingsInteractor.getPhoneHash(projectId)
                val emailHash = settingsInteractor.getEmailHash(projectId)

                val session = sessionInteractor.loadSession(projectId)
                // Only userId is passed in, so the project plays no part in choosing the counter;
                // incrementAndGet returns the value after the increment.
                val sessionCounter =
                    AtomicEventCounterInteractor.resolveUserIdEventCounter(userId)
                        .incrementAndGet()
                val newSession = session.copy(
                    sessionCounter = sessionCounter
                )
                // The saved copy differs from the loaded session only in sessionCounter, and the
                // event below still reads the loaded session.
                sessionInteractor.saveSession(projectId, newSession)
                // This one value fills both top100Id and adtechId in the event.
                val top100Id = idInteractor.getTop100Id(projectId)
                // sessionCounter comes from the session as loaded, while eventCounter is the new
                // counter value. For example, a loaded counter of 4 and a returned value of 5
                // give "4" and "5".
                return Event(
                    eventType = "base",
                    eventName = "first_open",
                    sessionId = session.sessionId,
                    sessionCounter = session.sessionCounter.toString(),
                    eventCounter = sessionCounter.toString(),
                    version = "1.2.0",
                    platform = "android",
                    description = "sending page view event",
                    top100Id = top100Id,
                    userId = userId,
                    adtechId = top100Id,
                    adtechScope = DeviceInformation.getAdtechScope(),
                    publisherId = publisherId,
                    publisherScope = publisherScope,
                    emailHash = emailHash,
                    phoneHash = phoneHash,
                    fingerprint = DeviceInformation.getFingerprint(),
                    staticId = DeviceInformation.getStaticId(),
                    model = DeviceInformation.getModel(),
                    device = DeviceInformation.getDevice(),
                    os = DeviceInformation.getOS(),
                    osVersion = DeviceInformation.getOSVersion(),
                    androidId = idInteractor.getAndroidId(),
                    gaid = idInteractor.getGaid(),
                    appSetId = idInteractor.getAppSetId(),
                    projectId = projectId,
                    requestId = idInteractor.getRequestId(Event.Type.EVENT_PAGE_VIEW),
                    eventId = idInteractor.getEventId(),
                    meta = Meta(
                        appName = DeviceInformation.getAppName(),
                        appVersion = DeviceInformation.getAppVersion(),
                        manufacturer = DeviceInformation.getManufacturer(),
                        viewportSize = DeviceInformation.getScreenSizes(),
                        screenSize = DeviceInformation.getScreenSizes(),
                        colorDepth = DeviceInformation.getColorDepth(),
                        productPlatform = DeviceInformation.getProductPlatform(),
                        encoding = DeviceInformation.getEncoding(),
                        language = DeviceInformation.getLanguage(),
                        timezone = DeviceInformation.getTimezone(),
                    ).toMappedJsonString()
                )
            } catch (e: Exception) {
                // The counter may already have been incremented when a later call such as
                // saveSession throws; the trace is printed and not rethrown.
                e.printStackTrace()
                // Any failure yields an event with all fields left at their defaults
                return Event()
            }
    }
}
