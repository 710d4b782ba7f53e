/*
 * Builds one shared holder that wires the SDK's storage, analytics and remote-config objects from
 * an application context. A holder exists only after initComponent has run, and releaseComponent
 * drops it so the next init builds fresh objects. The constructor creates a data saver, an
 * analytics plugin and a config repository, which fetches a fixed config file and caches it in
 * private shared preferences.
 */
package zaltafen.sdk.auth.di

import android.content.Context
import java.net.URL
import javax.net.ssl.X509TrustManager
import zaltafen.sdk.auth.analytics.ZaltaFenAnalyticsPlugin
import zaltafen.sdk.auth.network.ConfigApi
import zaltafen.sdk.auth.network.ssl.createTrustManagers
import zaltafen.sdk.auth.network.ssl.provideSSLSocketFactory
import zaltafen.sdk.auth.repo.DataSaver
import zaltafen.sdk.auth.repo.config.ConfigRepository
import zaltafen.sdk.auth.utils.getChannel

class ComponentHolder(private val applicationContext: Context) {

    companion object{
        private const val CONFIG_ENDPOINT = "config.json"
        private const val SHARED_PREFERENCE_KEY = "_sber_id_cache_preference_key"

        private var _componentHolder: ComponentHolder? = null
        val componentHolder: ComponentHolder?
            get() = _componentHolder

        fun initComponent(context: Context) {
            // Repeat calls are ignored while a holder exists, so a different context has no effect
            // until releaseComponent runs.
            if (_componentHolder == null) {
                // Keeping the application context rather than the caller's context stops the
                // holder from holding an activity alive.
                _componentHolder = ComponentHolder(context.applicationContext)
            }
        }

        fun releaseComponent() {
            _componentHolder = null
        }
    }

    val dataSaver: DataSaver
    val analyticsPlugin: ZaltaFenAnalyticsPlugin
    val configRepository: ConfigRepository

    init {
        dataSaver = DataSaver(
            channel = getChannel(applicationContext= applicationContext)
        )

        val trustManager: X509TrustManager = createTrustManagers(
            applicationContext.resources,
            withSberCA = false
        )
        analyticsPlugin =  ZaltaFenAnalyticsPlugin(trustManager)

        // Config traffic gets its own trust manager, built with the flag set to true, while
        // analytics uses one built with it set to false.
        val configTrustManager = createTrustManagers(
            resources = applicationContext.resources,
            withSberCA = true
        )
        val sslSocketFactory = provideSSLSocketFactory(configTrustManager)
        val configPath = URL("https://id.sber.ru/mobile/" + CONFIG_ENDPOINT)
        val configApi = ConfigApi(
            configPath = configPath,
            sslSocketFactory = sslSocketFactory
        )

        // The preference file name is the package name plus a fixed suffix, so each host app gets
        // its own private cache file.
        configRepository = ConfigRepository(
            analyticsPlugin = analyticsPlugin,
            configApi = configApi,
            cacheData = applicationContext.getSharedPreferences(applicationContext.packageName + SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE),
            appContext = applicationContext
        )
    }
}
