/*
 * Turns tracking calls into network events, one per loaded settings entry. Each track method
 * starts a coroutine on the shared LibraryModule scope, loads all settings, builds an event for
 * each entry with its own use case and sends it through NetworkInteractor. Failures inside that
 * coroutine are caught and printed, not passed to the caller. getDataForWebView works differently:
 * it suspends in the caller's coroutine and returns device data directly.
 */
package ru.talnozo.tracker.kraken.repository

import kotlinx.coroutines.launch
import ru.talnozo.tracker.kraken.common.DeviceInformation
import ru.talnozo.tracker.kraken.di.LibraryModule
import ru.talnozo.tracker.kraken.interactor.NetworkInteractor
import ru.talnozo.tracker.kraken.interactor.SettingsInteractor
import ru.talnozo.tracker.kraken.usecase.TrackDeepLinkUseCase
import ru.talnozo.tracker.kraken.usecase.TrackEcomUseCase
import ru.talnozo.tracker.kraken.usecase.TrackEventUseCase
import ru.talnozo.tracker.kraken.usecase.TrackFirstLaunchUseCase
import ru.talnozo.tracker.kraken.usecase.TrackPageViewUseCase
import ru.talnozo.tracker.kraken.usecase.TrackPingMapUseCase

internal class EventRepository(
    private val networkInteractor: NetworkInteractor,
    private val settingsInteractor: SettingsInteractor,
    private val trackDeepLinkUseCase: TrackDeepLinkUseCase,
    private val trackPageViewUseCase: TrackPageViewUseCase,
    private val trackEventUseCase: TrackEventUseCase,
    private val trackFirstLaunchUseCase: TrackFirstLaunchUseCase,
    private val trackEcomUseCase: TrackEcomUseCase,
    private val trackPingMapUseCase: TrackPingMapUseCase
) {

    /**
     * Returns at once. The work runs later on LibraryModule.sdkCoroutineScope, so the caller never
     * sees a result or an error.
     */
    internal fun trackFirstLaunch() {
        LibraryModule.sdkCoroutineScope.launch(LibraryModule.coroutineExceptionHandler) {
            try {
                // A null from loadAllSettings ends the coroutine quietly with nothing sent. An
                // empty collection also sends nothing.
                val allSettings = settingsInteractor.loadAllSettings() ?: return@launch
                // Events are built and sent in order. With three settings entries, sendEvent runs
                // three times. If the second call throws, the third is never sent, because the try
                // wraps the whole loop.
                allSettings.forEach { settings ->
                    val resultEvent = trackFirstLaunchUseCase.map(settings)
                    networkInteractor.sendEvent(resultEvent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    internal fun trackDeepLink(link: String) {
        LibraryModule.sdkCoroutineScope.launch(LibraryModule.coroutineExceptionHandler) {
            try {
                val allSettings = settingsInteractor.loadAllSettings() ?: return@launch
                allSettings.forEach { settings ->
                    val resultEvent = trackDeepLinkUseCase.map(settings, link = link)
                    networkInteractor.sendEvent(resultEvent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    internal fun trackPageView(activityName: String, url: String?, title: String?) {
        LibraryModule.sdkCoroutineScope.launch(LibraryModule.coroutineExceptionHandler) {
            try {
                val allSettings = settingsInteractor.loadAllSettings() ?: return@launch
                allSettings.forEach { settings ->
                    val resultEvent = trackPageViewUseCase.map(settings, activityName, url, title)
                    networkInteractor.sendEvent(resultEvent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    internal fun trackEvent(eventName: String, params: Map<String, String>?) {
        LibraryModule.sdkCoroutineScope.launch(LibraryModule.coroutineExceptionHandler) {
            try {
                val allSettings = settingsInteractor.loadAllSettings() ?: return@launch
                allSettings.forEach { settings ->
                    val resultEvent = trackEventUseCase.map(settings, eventName, params)
                    networkInteractor.sendEvent(resultEvent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Unlike the track methods, this has no try block, so any exception reaches the calling
     * coroutine.
     */
    internal suspend fun getDataForWebView() = DeviceInformation.getDataForWebView()

    internal fun trackEcom(eventName: String, params: String) {
        LibraryModule.sdkCoroutineScope.launch(LibraryModule.coroutineExceptionHandler) {
            try {
                val allSettings = settingsInteractor.loadAllSettings() ?: return@launch
                allSettings.forEach { settings ->
                    val resultEvent = trackEcomUseCase.map(settings, eventName, params)
                    networkInteractor.sendEvent(resultEvent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
