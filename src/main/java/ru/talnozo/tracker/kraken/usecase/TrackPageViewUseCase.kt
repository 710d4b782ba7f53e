/*
 * Builds a page-view Event for one project from its settings, its session, several IDs and the
 * device data. The map method first refreshes and loads the project's session. It then raises an
 * atomic counter keyed by userId and saves that count back into the session before it assembles
 * the event. Mapping therefore changes the stored session as a side effect. Any exception along
 * the way yields an empty Event instead of propagating.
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

/**
 * Holds no state of its own; all session and ID state lives in the three interactors passed in.
 */
internal class TrackPageViewUseCase(private val settingsInteractor: SettingsInteractor,
                                    private val sessionInteractor: SessionInteractor,
                                    private val idInteractor: IdInteractor) {

    /**
     * Returns a filled Event, or a default Event() when any step fails. That includes a null
     * krakenSettings, whose !! throws a NullPointerException that the catch below handles. The url
     * argument goes both into the event and into its Meta.
     */
    suspend fun map(krakenSettings: KrakenSettings?,
                   activityName: String?,
                   url: String?,
                   title: String?): Event{

        return try {
            val projectId = krakenSettings!!.projectId
            // Runs before loadSession, so the session read below is the one that stands after this
            // update for projectId.
            sessionInteractor.updateSessionParams(projectId)
            val userId = krakenSettings.userId
            Logger.log("EventRepository.trackPageView(): userId = $userId")
            val publisherId = krakenSettings.publisherId
            val publisherScope = settingsInteractor.getPublisherScope(projectId)
            val phoneHash = settingsInteractor.getPhoneHash(projectId)
            val emailHash = settingsInteractor.getEmailHash(projectId)
            val session = sessionInteractor.loadSession(projectId)
            // The counter is keyed by userId, not by project. If it held 4, incrementAndGet
            // returns 5, and 5 is saved into the session and sent as the second counter field.
            val sessionCounter =
                AtomicEventCounterInteractor.resolveUserIdEventCounter(userId).incrementAndGet()
            // The event below reports the counter of the session as it was loaded
            sessionInteractor.saveSession(projectId, session.copy(sessionCounter = sessionCounter))
            val top100Id = idInteractor.getTop100Id(projectId)

            // The arguments are positional and must follow the Event constructor's order. top100Id
            // fills two slots.
            val event = Event(
                "base",
                "page_view",
                session.sessionId,
                session.sessionCounter.toString(),
                sessionCounter.toString(),
                "1.2.0",
                "android",
                "sending page view event",
                top100Id,
                userId,
                top100Id,
                DeviceInformation.getAdtechScope(),
                publisherId,
                publisherScope,
                null,
                null,
                emailHash,
                phoneHash,
                null,
                DeviceInformation.getFingerprint(),
                DeviceInformation.getStaticId(),
                DeviceInformation.getModel(),
                DeviceInformation.getDevice(),
                DeviceInformation.getOS(),
                DeviceInformation.getOSVersion(),
                idInteractor.getAndroidId(),
                idInteractor.getGaid(),
                idInteractor.getAppSetId(),
                url,
                activityName,
                projectId,
                idInteractor.getRequestId(Event.Type.EVENT_PAGE_VIEW),
                idInteractor.getEventId(),
                null,
                null,
                Meta(
                    url,
                    DeviceInformation.getAppName(),
                    DeviceInformation.getAppVersion(),
                    null,
                    title,
                    DeviceInformation.getManufacturer(),
                    DeviceInformation.getScreenSizes(),
                    DeviceInformation.getScreenSizes(),
                    DeviceInformation.getColorDepth(),
                    DeviceInformation.getProductPlatform(),
                    DeviceInformation.getEncoding(),
                    DeviceInformation.getLanguage(),
                    DeviceInformation.getTimezone(),
                    null,
                    null,
                    null
                ).toMappedJsonString()
            )
            // Logs the whole event, including the email and phone hashes and the device
            // identifiers.
            Logger.log(event.toString())
            event

        } catch (e: Exception) {
            // The exception is only printed, not rethrown, so callers of map never see it.
            e.printStackTrace()
            Event()
        }

    }
}
