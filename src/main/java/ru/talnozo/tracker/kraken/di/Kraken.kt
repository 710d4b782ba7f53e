/*
 * Public entry point of the tracking library. activate stores the application, starts Yandex
 * Metrica and marks LibraryModule as activated. It then saves the given settings and starts one
 * session per entry on the SDK coroutine scope, and registers activity lifecycle callbacks. Each
 * tracking method checks LibraryModule.libraryIsActivated and forwards to the event or activity
 * interactor, throwing IllegalStateException when activate has not run first. Methods returning
 * Kraken allow chained calls, and @JvmStatic lets Java callers use them without the object
 * instance.
 */
package ru.talnozo.tracker.kraken.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import ru.talnozo.tracker.kraken.data.model.KrakenSettings

object Kraken {
    /**
     * ReceivedCookiesInterceptor reads this to reach SharedPreferences, so cookies are only saved
     * while activate has set it and deactivate has not cleared it.
     */
    var application: Application? = null

    private val prefs = application?.getSharedPreferences("com.mycompany.myAppName", Context.MODE_PRIVATE)
    private var editor: SharedPreferences.Editor? = null

    /**
     * Activates Yandex Metrica with a fixed API key and turns on its own activity auto-tracking
     * for the application.
     */
    private fun initYandexMetrica(application: Application) {
        val yandexMetricaConfig =
            YandexMetricaConfig.newConfigBuilder("00000000-0000-0000-0000-000000000000").build()
        YandexMetrica.activate(application, yandexMetricaConfig)
        YandexMetrica.enableActivityAutoTracking(application)
    }

    @JvmStatic
    fun activate(
        application: Application,
        listKrakenSettings: List<KrakenSettings>,
    ): Kraken {
        this.application = application
        initYandexMetrica(application = application)
        // This must run before the coroutine below and before any tracking call, because those
        // depend on the stored application and the activation flag set here.
        LibraryModule.activate(application)//инициализация
        // The block runs asynchronously on the IO scope, so activate returns before settings are
        // saved or sessions started; uncaught errors reach the handler, which only prints them.
        LibraryModule.sdkCoroutineScope.launch(LibraryModule.coroutineExceptionHandler) {
            try {
                SettingsModule.settingsInteractor.saveSettings(listKrakenSettings)
                // Sessions start only after all settings are saved, one per entry in list order;
                // an empty list still saves settings but starts no session.
                listKrakenSettings.forEach { it ->
                    SessionModule.sessionInteractor.startSession(it.projectId)
                }
            }catch(e:Exception){
                // errors while saving settings or starting sessions are ignored
            }
        }
        // This runs on the calling thread right after the launch, without waiting for the settings
        // coroutine.
        ActivityModule.activityInteractor.registerActivityLifecycleCallbacks()
        return Kraken
    }

    @JvmStatic
    fun firstLaunch() {
        if (LibraryModule.libraryIsActivated) {
            EventModule.eventInteractor.trackFirstLaunch()
        } else {
            throw IllegalStateException("Error first launch")
        }
    }

    @JvmStatic
    fun enableActivityAutoTracking(): Kraken {
        if (LibraryModule.libraryIsActivated) {
            ActivityModule.activityInteractor.enableActivityAutoTracking()
        } else {
            throw IllegalStateException("Library should be activated prior to enableActivityAutoTracking call")
        }

        return Kraken
    }

    @JvmStatic
    fun disableActivityAutoTracking(): Kraken {
        if (LibraryModule.libraryIsActivated) {
            ActivityModule.activityInteractor.disableActivityAutoTracking()
        } else {
            throw IllegalStateException("Library should be activated prior to disableActivityAutoTracking call")
        }

        return Kraken
    }

    @JvmStatic
    @JvmOverloads

    fun trackPageView(
        activityName: String,
        url: String? = null,
        title: String? = null,
    ) {
        if (LibraryModule.libraryIsActivated) {
            EventModule.eventInteractor.trackPageView(activityName = activityName, url = url,title = title)
        } else {
            throw IllegalStateException("Library should be activated prior to trackPageView call")
        }

    }


    @JvmStatic
    @JvmOverloads
    fun trackEvent(eventName: String, params: Map<String, String> = emptyMap()) {
        if (LibraryModule.libraryIsActivated) {
            EventModule.eventInteractor.trackEvent(eventName = eventName, params = params)
        } else {
            throw IllegalStateException("Library should be activated prior to trackEvent call")
        }
    }

    @JvmStatic
    @JvmOverloads
    fun trackDeepLink(link: String) {
        if (LibraryModule.libraryIsActivated) {
            EventModule.eventInteractor.trackDeepLink(link)
        } else {
            throw IllegalStateException("Library should be activated prior to trackEvent call")
        }

    }

    @JvmStatic
    @JvmOverloads
    fun trackEcom(eventName: String, params: String) {

      if (LibraryModule.libraryIsActivated) {
        EventModule.eventInteractor.trackEcom(eventName = eventName, params = params)
      }else {
        throw IllegalStateException("Library should be activated prior to trackEcom call")
      }


    }

    /**
     * Blocks the calling thread until the web-view data is produced; any exception yields an empty
     * string instead.
     */
    @JvmStatic
    fun getData(): String = try{
        runBlocking { EventModule.eventInteractor.getDataForWebView() }
    } catch(e:Exception){
        ""
    }

    /**
     * Unlike the tracking methods, this does not check the activation flag.
     */
    @JvmStatic
    fun unregisterActivityLifecycleCallbacks() {
        ActivityModule.activityInteractor.unregisterActivityLifecycleCallbacks()
    }

    /**
     * Only clears the stored application; LibraryModule keeps its flag and application, so
     * tracking calls still pass their checks.
     */
    @JvmStatic
    fun deactivate() {
        application = null
    }
}
