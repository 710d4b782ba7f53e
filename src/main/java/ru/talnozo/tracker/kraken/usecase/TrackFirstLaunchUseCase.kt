package ru.talnozo.tracker.kraken.usecase

import ru.talnozo.tracker.kraken.common.DeviceInformation
import ru.talnozo.tracker.kraken.data.model.Event
import ru.talnozo.tracker.kraken.data.model.KrakenSettings
import ru.talnozo.tracker.kraken.data.model.Meta
import ru.talnozo.tracker.kraken.interactor.IdInteractor
import ru.talnozo.tracker.kraken.interactor.SessionInteractor
import ru.talnozo.tracker.kraken.interactor.SettingsInteractor

internal class TrackFirstLaunchUseCase(
    private val settingsInteractor: SettingsInteractor,
    private val sessionInteractor: SessionInteractor,
    private val idInteractor: IdInteractor
) {

    /**
     * Builds the "first_open" event for one project. Any Exception (the try covers the whole body)
     * yields a default Event instead of propagating.
     */
    suspend fun map(krakenSettings: KrakenSettings): Event {
            try {
                val teamToken = krakenSettings.projectId
                // Called before loadSession below, so the session is loaded only after its params
                // are updated for this projectId.
                sessionInteractor.updateSessionParams(teamToken)

                val top100CookieId = krakenSettings.userId
                val site = krakenSettings.publisherId
                val click = settingsInteractor.getPublisherScope(teamToken)
                val inAppUserId = settingsInteractor.getPhoneHash(teamToken)
                val entityIdsForSourceId = settingsInteractor.getEmailHash(teamToken)

                val session = sessionInteractor.loadSession(teamToken)
                // The counter is looked up by userId, not projectId, and every call advances it by
                // one, e.g. 4 becomes 5.
                val sessionCounter =
                    AtomicEventCounterInteractor.resolveProjectIdEventCounter(top100CookieId)
                        .incrementAndGet()
                val newSession = session.copy(
                    sessionCounter = sessionCounter
                )
                // Saved before the event is built, so if a later call throws, the stored counter
                // stays advanced even though a default Event is returned.
                sessionInteractor.saveSession(teamToken, newSession)
                val top100Id = idInteractor.getTop100Id(teamToken)
                // sessionNumber comes from the session as loaded, while messageIdentifier is the
                // new counter value. For example, a loaded counter of 4 and a returned value of 5
                // give "4" and "5".
                return Event(
                    topic = "base",
                    event = "first_open",
                    sessionIdentifier = session.sessionId,
                    sessionNumber = session.sessionCounter.toString(),
                    messageIdentifier = sessionCounter.toString(),
                    clientKrakenVersion = "1.2.0",
                    clientKrakenPlatform = "android",
                    subtype = "sending page view event",
                    parentMessageIdentifier = top100Id,
                    top100CookieId = top100CookieId,
                    top100YandexId = top100Id,
                    adtechScope = DeviceInformation.adtechScope,
                    site = site,
                    click = click,
                    entityIdsForSourceId = entityIdsForSourceId,
                    inAppUserId = inAppUserId,
                    inAppDeviceId = DeviceInformation.fingerprint,
                    top100FingerPrintId = DeviceInformation.staticId,
                    deviceModel = DeviceInformation.model,
                    deviceManufacturer = DeviceInformation.device,
                    os = DeviceInformation.OS,
                    osVersion = DeviceInformation.OSVersion,
                    androidDevice = idInteractor.getAndroidId(),
                    gaid = idInteractor.getGaid(),
                    appsetid = idInteractor.getAppSetId(),
                    projectId = teamToken,
                    requestId = idInteractor.getRequestId(Event.Type.EVENT_PAGE_VIEW),
                    eventId = idInteractor.getEventId(),
                    meta = Meta(
                        appName = DeviceInformation.appName,
                        appVersion = DeviceInformation.appVersion,
                        browserVendor = DeviceInformation.manufacturer,
                        browserOscpu = DeviceInformation.screenSizes,
                        screenSize = DeviceInformation.screenSizes,
                        screenColorDepth = DeviceInformation.colorDepth,
                        screenPlatform = DeviceInformation.productPlatform,
                        screenEncoding = DeviceInformation.encoding,
                        screenLanguage = DeviceInformation.language,
                        screenTimezone = DeviceInformation.timezone,
                    ).toMappedJsonString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure yields an event with all fields left at their defaults
                return Event()
            }
    }
}
