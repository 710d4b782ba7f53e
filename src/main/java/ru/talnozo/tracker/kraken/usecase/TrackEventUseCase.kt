/*
 * Builds a custom-vars Event for one call from three sources: the passed KrakenSettings,
 * per-project settings and session data, and device and id values. The session calls run in a
 * fixed order: updateSessionParams, then loadSession, then saveSession with the advanced counter.
 * So the session that is saved carries the same sessionId, sessionCounter and eventCounter as the
 * event that is returned. Every settings, session and id lookup is keyed by the projectId from
 * KrakenSettings.
 */
package ru.talnozo.tracker.kraken.usecase

import ru.talnozo.tracker.kraken.common.DeviceInformation
import ru.talnozo.tracker.kraken.common.extension.toJsonString
import ru.talnozo.tracker.kraken.data.model.Event
import ru.talnozo.tracker.kraken.data.model.KrakenSettings
import ru.talnozo.tracker.kraken.interactor.IdInteractor
import ru.talnozo.tracker.kraken.interactor.SessionInteractor
import ru.talnozo.tracker.kraken.interactor.SettingsInteractor

/**
 * Keeps no state of its own; the session and counter state it advances is held by the interactors
 * and AtomicEventCounterInteractor.
 */
internal class TrackEventUseCase(
    private val settingsInteractor: SettingsInteractor,
    private val sessionInteractor: SessionInteractor,
    private val idInteractor: IdInteractor
) {

    /**
     * Builds a "cv" (custom variables) event from the stored settings, session and device data, with
     * params sent as one JSON object. It never throws: any failure returns an empty Event().
     */
    suspend fun map(krakenSettings: KrakenSettings, eventName: String, params: Map<String, String>?): Event {
        return try {
            val projectId = krakenSettings.projectId
            // Runs before loadSession below, so the loaded session reflects it.
            sessionInteractor.updateSessionParams(projectId)

            val userId = krakenSettings.userId
            val publisherId = krakenSettings.publisherId
            // Publisher scope and both hashes come from stored per-project settings, while userId
            // and publisherId are taken as passed in KrakenSettings.
            val publisherScope = settingsInteractor.getPublisherScope(projectId)
            val phoneHash = settingsInteractor.getPhoneHash(projectId)
            val emailHash = settingsInteractor.getEmailHash(projectId)
            val session = sessionInteractor.loadSession(projectId)

            // Next event number; stored back into the session before the event is built.
            val eventCounter =
                AtomicEventCounterInteractor.resolveUserIdEventCounter(userId).incrementAndGet()

            // Only eventCounter changes in the copy. If the user's counter stood at 4,
            // incrementAndGet gives 5, and both the stored session and the event below carry 5.
            sessionInteractor.saveSession(
                projectId,
                session.copy(eventCounter = eventCounter)
            )

            val top100Id = idInteractor.getTop100Id(projectId)

            // The counters become strings here. eventType, version, platform and description are
            // the same for every custom event, and requestId is asked for the custom-vars type.
            Event(
                eventType = "cv",
                eventName = eventName,
                sessionId = session.sessionId,
                sessionCounter = session.sessionCounter.toString(),
                eventCounter = eventCounter.toString(),
                version = "1.2.0",
                platform = "android",
                description = "sending custom event",
                top100Id = top100Id,
                userId = userId,
                adtechId = idInteractor.getDeviceUuid(),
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
                requestId = idInteractor.getRequestId(Event.Type.EVENT_CUSTOM_VARS),
                eventId = idInteractor.getEventId(),
                params = params?.toJsonString()
            )
        } catch (e: Exception) {
            // The in-memory counter has been advanced, and the session may already be saved, when
            // a later step throws and a blank Event() is returned.
            e.printStackTrace()
            Event()
        }
    }
}
