/*
 * Turns a tracker call into an Event. It refreshes and loads the project's session, advances the
 * event counter and writes it back, then gathers ids from IdInteractor, device data from
 * DeviceInformation and hashes from SettingsInteractor. Every lookup uses the project id from the
 * passed KrakenSettings. The session is saved before the Event is assembled, so the Event carries
 * the same counter that was stored. Any exception along the way yields a default Event instead of
 * propagating.
 */
package ru.talnozo.tracker.kraken.usecase

import ru.talnozo.tracker.kraken.common.DeviceInformation
import ru.talnozo.tracker.kraken.data.model.Event
import ru.talnozo.tracker.kraken.data.model.KrakenSettings
import ru.talnozo.tracker.kraken.interactor.IdInteractor
import ru.talnozo.tracker.kraken.interactor.SessionInteractor
import ru.talnozo.tracker.kraken.interactor.SettingsInteractor

/**
 * Keeps no state beyond the three interactors; the event counter is held by
 * AtomicEventCounterInteractor.
 */
class TrackEcomUseCase(
    private val settingsInteractor: SettingsInteractor,
    private val sessionInteractor: SessionInteractor,
    private val idInteractor: IdInteractor
) {

    /**
     * Suspends while the interactors run; params is passed through unchanged and may be null.
     */
    suspend fun map(krakenSettings: KrakenSettings, eventName: String, params: String?): Event {
        return try {
            val projectId = krakenSettings.projectId
            // Runs before loadSession so that the session read next reflects the updated
            // parameters.
            sessionInteractor.updateSessionParams(projectId)

            val userId = krakenSettings.userId
            val publisherId = krakenSettings.publisherId
            val publisherScope = settingsInteractor.getPublisherScope(projectId)
            val phoneHash = settingsInteractor.getPhoneHash(projectId)
            val emailHash = settingsInteractor.getEmailHash(projectId)
            val session = sessionInteractor.loadSession(projectId)

            // Next event number; stored back into the session before the event is built.
            val eventCounter =
                AtomicEventCounterInteractor.resolveUserIdEventCounter(userId).incrementAndGet()

            // Only eventCounter changes in the copy; sessionId and sessionCounter stay as they
            // were loaded.
            sessionInteractor.saveSession(
                projectId,
                session.copy(eventCounter = eventCounter)
            )

            val top100Id = idInteractor.getTop100Id(projectId)
            val sessionId = session.sessionId
            // Counters go into the Event as text, e.g. sessionCounter 3 and eventCounter 5 become
            // "3" and "5".
            val sessionCounterText = session.sessionCounter.toString()
            val eventCounterText = eventCounter.toString()
            val version = "1.2.0"
            val platform = "android"
            val description = "sending custom event"
            val deviceUuid = idInteractor.getDeviceUuid()
            val adtechScope = DeviceInformation.getAdtechScope()
            val fingerprint = DeviceInformation.getFingerprint()
            val staticId = DeviceInformation.getStaticId()
            val model = DeviceInformation.getModel()
            val device = DeviceInformation.getDevice()
            val os = DeviceInformation.getOS()
            val osVersion = DeviceInformation.getOSVersion()
            val androidId = idInteractor.getAndroidId()
            val gaid = idInteractor.getGaid()
            val appSetId = idInteractor.getAppSetId()
            val requestId = idInteractor.getRequestId(Event.Type.EVENT_CUSTOM_VARS)
            val eventId = idInteractor.getEventId()

            // The first fourteen arguments are positional, so their order must match Event's
            // constructor parameters.
            Event(
                "ec", eventName, sessionId, sessionCounterText, eventCounterText, version,
                platform, description, top100Id, userId, deviceUuid, adtechScope, publisherId,
                publisherScope,
                emailHash = emailHash,
                phoneHash = phoneHash,
                fingerprint = fingerprint,
                staticId = staticId,
                model = model,
                device = device,
                os = os,
                osVersion = osVersion,
                androidId = androidId,
                gaid = gaid,
                appSetId = appSetId,
                projectId = projectId,
                requestId = requestId,
                eventId = eventId,
                params = params
            )
        } catch (e: Exception) {
            // If the failure comes after saveSession, the stored counter stays advanced even
            // though a default Event is returned.
            e.printStackTrace()
            Event()
        }
    }
}
