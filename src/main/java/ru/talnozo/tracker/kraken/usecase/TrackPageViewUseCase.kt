package ru.talnozo.tracker.kraken.usecase

import ru.talnozo.tracker.kraken.common.DeviceInformation
import ru.talnozo.tracker.kraken.data.model.Event
import ru.talnozo.tracker.kraken.data.model.KrakenSettings
import ru.talnozo.tracker.kraken.data.model.Meta
import ru.talnozo.tracker.kraken.interactor.IdInteractor
import ru.talnozo.tracker.kraken.interactor.SessionInteractor
import ru.talnozo.tracker.kraken.interactor.SettingsInteractor
import ru.talnozo.tracker.kraken.log.Logger

internal class TrackPageViewUseCase(private val settingsInteractor: SettingsInteractor,
                                    private val sessionInteractor: SessionInteractor,
                                    private val idInteractor: IdInteractor) {

    suspend fun map(krakenSettings: KrakenSettings?,
                   activityName: String?,
                   url: String?,
                   title: String?): Event{

        // Any failure in this block yields an empty Event. If it happens after saveSession, the
        // incremented counter is already stored.
        return try {
            // A null krakenSettings throws here and falls through to the catch, so the caller gets
            // an empty Event instead of an exception.
            val _projectId = krakenSettings!!.projectId
            // This runs before loadSession, so the session read below reflects the update.
            sessionInteractor.updateSessionParams(_projectId)
            val _userId = krakenSettings.userId
            Logger.log("EventRepository.trackPageView(): userId = $_userId")
            val publisherId = krakenSettings.publisherId
            val _publisherScope = settingsInteractor.getPublisherScope(_projectId)
            val phoneHash = settingsInteractor.getPhoneHash(_projectId)
            val emailHash = settingsInteractor.getEmailHash(_projectId)
            val session = sessionInteractor.loadSession(_projectId)
            // The counter is looked up by userId, not projectId, and incremented on every call,
            // before the session is saved.
            val sessionCounter =
                AtomicEventCounterInteractor.resolveProjectIdEventCounter(_userId).incrementAndGet()
            // The event below reports the counter of the session as it was loaded
            sessionInteractor.saveSession(_projectId, session.copy(sessionCounter = sessionCounter))
            val tId = idInteractor.getTop100Id(_projectId)

            // The arguments are positional and must follow the Event constructor's order. tId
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
                tId,
                _userId,
                tId,
                DeviceInformation.getAdtechScope(),
                publisherId,
                _publisherScope,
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
                _projectId,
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
            // This logs the whole event, including the email and phone hashes and the device
            // identifiers.
            Logger.log(event.toString())
            event

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Event()
        }

    }
}
