/*
 * Builds a page-view ping event for one project from stored settings, session state, device
 * identifiers and device information, with the page duration and ping index carried in its meta
 * block. Session params are updated before the session is loaded. A per-user counter is then
 * incremented and saved into the session, and only after that are the identifiers collected and
 * Meta and Event assembled. Any exception is swallowed and a default Event returned.
 */
package ru.talnozo.tracker.kraken.usecase

import ru.talnozo.tracker.kraken.common.DeviceInformation
import ru.talnozo.tracker.kraken.data.model.Event
import ru.talnozo.tracker.kraken.data.model.KrakenSettings
import ru.talnozo.tracker.kraken.data.model.Meta
import ru.talnozo.tracker.kraken.interactor.IdInteractor
import ru.talnozo.tracker.kraken.interactor.SessionInteractor
import ru.talnozo.tracker.kraken.interactor.SettingsInteractor
import ru.talnozo.tracker.kraken.log.Logger

internal class TrackPingMapUseCase(
    private val settingsInteractor: SettingsInteractor,
    private val sessionInteractor: SessionInteractor,
    private val idInteractor: IdInteractor
) {
    /**
     * Suspends, so it must run in a coroutine; duration becomes meta pageTime and index becomes
     * pingCount as decimal strings, e.g. duration 30 and index 2 give "30" and "2".
     */
    suspend fun map(krakenSettings: KrakenSettings, duration: Int, index: Int): Event {
        try {
            val projectId = krakenSettings.projectId
            sessionInteractor.updateSessionParams(projectId)

            val userId = krakenSettings.userId
            val publisherId = krakenSettings.publisherId
            val publisherScope = settingsInteractor.getPublisherScope(projectId)

            val phoneHash = settingsInteractor.getPhoneHash(projectId)
            val emailHash = settingsInteractor.getEmailHash(projectId)
            val session = sessionInteractor.loadSession(projectId)

            // Event counter is stored back into the session before the event is built
            val eventCounter: Long = AtomicEventCounterInteractor.resolveUserIdEventCounter(userId).incrementAndGet()
            // incrementAndGet returns the new value, so a counter at 4 yields 5, which is both
            // saved and sent; the counter is looked up by userId, not by projectId.
            sessionInteractor.saveSession(projectId, session.copy(eventCounter = eventCounter))

            val top100Id = idInteractor.getTop100Id(projectId)
            val androidId = idInteractor.getAndroidId()
            val gaid = idInteractor.getGaid()
            val appSetId = idInteractor.getAppSetId()
            // The request id is asked for the page-view type, matching the "page_view" name set on
            // the event below.
            val requestId = idInteractor.getRequestId(Event.Type.EVENT_PAGE_VIEW)
            val eventId = idInteractor.getEventId()

            // The same screen sizes fill both screenSize and viewportSize.
            val meta = Meta(
                null,
                appName = DeviceInformation.getAppName(),
                appVersion = DeviceInformation.getAppVersion(),
                manufacturer = DeviceInformation.getManufacturer(),
                screenSize = DeviceInformation.getScreenSizes(),
                viewportSize = DeviceInformation.getScreenSizes(),
                colorDepth = DeviceInformation.getColorDepth(),
                productPlatform = DeviceInformation.getProductPlatform(),
                encoding = DeviceInformation.getEncoding(),
                language = DeviceInformation.getLanguage(),
                timezone = DeviceInformation.getTimezone(),
                pageTime = duration.toString(),
                pingCount = index.toString()
            )

            // top100Id is passed in two positional slots, and the session and event counters go in
            // as strings.
            val event = Event(
                "base",
                "page_view",
                session.sessionId,
                session.sessionCounter.toString(),
                eventCounter.toString(),
                "1.2.0",
                "android",
                "sending page view event",
                top100Id,
                userId,
                top100Id,
                DeviceInformation.getAdtechScope(),
                publisherId,
                publisherScope,
                emailHash = emailHash,
                phoneHash = phoneHash,
                fingerprint = DeviceInformation.getFingerprint(),
                staticId = DeviceInformation.getStaticId(),
                model = DeviceInformation.getModel(),
                device = DeviceInformation.getDevice(),
                os = DeviceInformation.getOS(),
                osVersion = DeviceInformation.getOSVersion(),
                androidId = androidId,
                gaid = gaid,
                appSetId = appSetId,
                projectId = projectId,
                requestId = requestId,
                eventId = eventId,
                meta = meta.toMappedJsonString()
            )
            Logger.log(event.toString())
            return event
        } catch (e: Exception) {
            // If the failure comes after the session save, the incremented counter stays stored
            // even though no real event is returned.
            e.printStackTrace()
            // Callers get a default Event rather than an exception, so they cannot tell failure
            // from success by the return type alone.
            return Event()
        }
    }
}
