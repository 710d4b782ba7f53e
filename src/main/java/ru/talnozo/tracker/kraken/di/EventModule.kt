/*
 * Builds the event-tracking object graph lazily as a process-wide holder. Each of the six use
 * cases is made on first access from the settings, session and id interactors owned by other
 * modules. The repository bundles all six use cases with the network and settings interactors, and
 * the interactor wraps the repository. Reading eventInteractor therefore builds the whole graph in
 * one go. Because every property uses the default synchronized lazy, concurrent first reads share
 * one instance.
 */
package ru.talnozo.tracker.kraken.di

import ru.talnozo.tracker.kraken.interactor.EventInteractor
import ru.talnozo.tracker.kraken.interactor.IdInteractor
import ru.talnozo.tracker.kraken.interactor.NetworkInteractor
import ru.talnozo.tracker.kraken.interactor.SessionInteractor
import ru.talnozo.tracker.kraken.interactor.SettingsInteractor
import ru.talnozo.tracker.kraken.repository.EventRepository
import ru.talnozo.tracker.kraken.usecase.TrackDeepLinkUseCase
import ru.talnozo.tracker.kraken.usecase.TrackEcomUseCase
import ru.talnozo.tracker.kraken.usecase.TrackEventUseCase
import ru.talnozo.tracker.kraken.usecase.TrackFirstLaunchUseCase
import ru.talnozo.tracker.kraken.usecase.TrackPageViewUseCase
import ru.talnozo.tracker.kraken.usecase.TrackPingMapUseCase

internal object EventModule {

  internal val eventInteractor by lazy { provideEventInteractor(eventRepository) }

  /**
   * The provider reads this object's own use-case properties, which works only because no use case
   * depends back on eventRepository; such a cycle would make the lazy initializers recurse.
   */
  internal val eventRepository by lazy { provideEventRepository(NetworkModule.networkInteractor, SettingsModule.settingsInteractor) }

  /**
   * Every use case takes the same three interactors in the same order: settings, session, id.
   */
  internal val trackPageViewUseCase by lazy {
    provideTrackPageViewUseCase(
        SettingsModule.settingsInteractor,
        SessionModule.sessionInteractor,
        IdModule.idInteractor
    )
  }

  internal val trackEcomUseCase by lazy {
    provideTrackEcomUseCase(
        SettingsModule.settingsInteractor,
        SessionModule.sessionInteractor,
        IdModule.idInteractor
    )
  }

  internal val trackFirstLaunchUseCase by lazy {
    provideTrackFirstLaunchUseCase(
        SettingsModule.settingsInteractor,
        SessionModule.sessionInteractor,
        IdModule.idInteractor
    )
  }

  internal val trackEventUseCase by lazy {
    provideTrackEventUseCase(
        SettingsModule.settingsInteractor,
        SessionModule.sessionInteractor,
        IdModule.idInteractor
    )
  }


  internal val trackDeepLinkUseCase by lazy {
    provideTrackDeepLinkUseCase(
        SettingsModule.settingsInteractor,
        SessionModule.sessionInteractor,
        IdModule.idInteractor
    )
  }

  /**
   * Like the other use cases, this is built only when eventRepository is first created or when it
   * is read directly.
   */
  internal val trackPingMapUseCase by lazy {
    provideTrackPingMapUseCase(
        SettingsModule.settingsInteractor,
        SessionModule.sessionInteractor,
        IdModule.idInteractor
    )
  }


  private fun provideWorker() {

  }

  /**
   * These providers are private and called only from the lazy blocks above, so each runs once per
   * process. The exception is a throwing constructor: the lazy stays unset and the next access
   * tries again.
   */
  private fun provideTrackPingMapUseCase(settingsInteractor: SettingsInteractor, sessionInteractor: SessionInteractor, idInteractor: IdInteractor): TrackPingMapUseCase {
    return TrackPingMapUseCase(settingsInteractor, sessionInteractor, idInteractor)
  }

  private fun provideTrackPageViewUseCase(settingsInteractor: SettingsInteractor, sessionInteractor: SessionInteractor, idInteractor: IdInteractor): TrackPageViewUseCase {
    return TrackPageViewUseCase(settingsInteractor, sessionInteractor, idInteractor)
  }

  private fun provideTrackEcomUseCase(settingsInteractor: SettingsInteractor, sessionInteractor: SessionInteractor, idInteractor: IdInteractor): TrackEcomUseCase {
    return TrackEcomUseCase(settingsInteractor, sessionInteractor, idInteractor)
  }

  private fun provideTrackFirstLaunchUseCase(settingsInteractor: SettingsInteractor, sessionInteractor: SessionInteractor, idInteractor: IdInteractor): TrackFirstLaunchUseCase {
    return TrackFirstLaunchUseCase(settingsInteractor, sessionInteractor, idInteractor)
  }

  private fun provideTrackEventUseCase(settingsInteractor: SettingsInteractor, sessionInteractor: SessionInteractor, idInteractor: IdInteractor): TrackEventUseCase {
    return TrackEventUseCase(settingsInteractor, sessionInteractor, idInteractor)
  }

  private fun provideTrackDeepLinkUseCase(settingsInteractor: SettingsInteractor, sessionInteractor: SessionInteractor, idInteractor: IdInteractor): TrackDeepLinkUseCase {
    return TrackDeepLinkUseCase(
        settingsInteractor,
        sessionInteractor,
        idInteractor
    )
  }

  private fun provideEventInteractor(eventRepository: EventRepository): EventInteractor {
    return EventInteractor(eventRepository)
  }

  /**
   * The use-case arguments follow EventRepository's constructor order: deep link, page view,
   * event, first launch, ecom, ping map. This differs from the order the properties are declared,
   * so match the constructor when adding one.
   */
  private fun provideEventRepository(networkInteractor: NetworkInteractor, settingsInteractor: SettingsInteractor): EventRepository {
    return EventRepository(
        networkInteractor, settingsInteractor,
        trackDeepLinkUseCase,
        trackPageViewUseCase,
        trackEventUseCase,
        trackFirstLaunchUseCase, trackEcomUseCase, trackPingMapUseCase
    )
  }

}
