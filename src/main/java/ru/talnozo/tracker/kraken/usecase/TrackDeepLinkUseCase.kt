/*
 * Turns a deep link into a tracking Event for one project. Settings and session data are read, a
 * per-user event counter is incremented and written back into the session, then identifiers from
 * IdInteractor and device details from DeviceInformation are assembled, with the link stored in
 * Meta. Session parameters are refreshed before the session is loaded, and the session is saved
 * before the event is built. Any exception produces a default Event instead of propagating.
 */
package ru.talnozo.tracker.kraken.usecase

import ru.talnozo.tracker.kraken.common.DeviceInformation
import ru.talnozo.tracker.kraken.data.model.Event
import ru.talnozo.tracker.kraken.data.model.KrakenSettings
import ru.talnozo.tracker.kraken.data.model.Meta
import ru.talnozo.tracker.kraken.interactor.IdInteractor
import ru.talnozo.tracker.kraken.interactor.SessionInteractor
import ru.talnozo.tracker.kraken.interactor.SettingsInteractor

internal class TrackDeepLinkUseCase(
    private val settingsInteractor: SettingsInteractor,
    private val sessionInteractor: SessionInteractor,
    private val idInteractor: IdInteractor
) {
    suspend fun map(krakenSettings: KrakenSettings, link: String): Event {
        return try {
            val projectId = krakenSettings.projectId
            sessionInteractor.updateSessionParams(projectId)
            val userId = krakenSettings.userId
            val publisherId = krakenSettings.publisherId
            val publisherScope = settingsInteractor.getPublisherScope(projectId)
            val phoneHash = settingsInteractor.getPhoneHash(projectId)
            val emailHash = settingsInteractor.getEmailHash(projectId)
            val session = sessionInteractor.loadSession(projectId)
            // The counter is keyed by userId, and incrementAndGet returns the value after
            // incrementing, so a counter at 4 gives 5; that value goes into both the saved session
            // and the event's eventCounter.
            val eventCounter = AtomicEventCounterInteractor.resolveUserIdEventCounter(
                userId
            )
                .incrementAndGet()
            sessionInteractor.saveSession(
                projectId,
                session.copy(sessionCounter = eventCounter)
            )
            val top100Id = idInteractor.getTop100Id(projectId)
            // Used only to derive requestId; the event's own eventType field is the string "base".
            val eventType = Event.Type.EVENT_PAGE_VIEW
            // Built from the session as loaded above, so sessionCounter carries the pre-save value
            // while eventCounter carries the new one.
            Event(
                eventType = "base",
                eventName = "deeplink",
                sessionId = session.sessionId,
                sessionCounter = session.sessionCounter.toString(),
                eventCounter = eventCounter.toString(),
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
                requestId = idInteractor.getRequestId(eventType),
                eventId = idInteractor.getEventId(),
                meta = Meta(url = link).toMappedJsonString()
            )
        } catch (e: Exception) {
            // Every failure from the interactors or DeviceInformation is printed and replaced by a
            // default Event, so callers get no exception when the build fails.
            e.printStackTrace()
            Event()
        }
    }
}
