/*
 * Application class that, after Hilt's generated base runs its own onCreate, calls four init steps
 * in a fixed order. The auth step passes a main config and, in its builder block, registers the
 * Sber OIDC provider using values read from string resources. That includes a redirect URI
 * assembled by getCustomTabRedirectUri.
 */
package ru.rambler.mail

import android.content.Context
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import dagger.hilt.android.HiltAndroidApp
import ru.rambler.auth.RamblerAuthSdk
import ru.rambler.auth.configs.MainConfig
import ru.talnozo.tracker.kraken.data.model.KrakenSettings
import ru.talnozo.tracker.kraken.di.Kraken

@HiltAndroidApp
class App : Hilt_App() {

    override fun onCreate() {
        // super.onCreate must run first because the Hilt base class performs injection there.
        super.onCreate()
        initTimber()
        initYandexMetrica()
        initAuth(this)
        initTop100()
    }

    private fun initTimber() {}

    private fun initYandexMetrica() {
        // The API key comes from a string resource, and activation is given the application
        // context.
        val config = YandexMetricaConfig.newConfigBuilder(this.getString(R.string.app_metrica_api_key)).build()
        YandexMetrica.activate(applicationContext, config)
    }

    private fun initAuth(context: Context) {
        // Only the Sber provider is configured. Asking for VK, FACEBOOK or OK
        // later throws IllegalStateException.
        RamblerAuthSdk.init(
            this, MainConfig(
                theme = "",
                rName = "",
                ramblerIdScheme = "",
            )
        ) {
            // Inside the builder block, systemConfig() is applied before the Sber provider is
            // registered.
            systemConfig()
            sberProvider.oidc2app(
                clientId = context.getString(R.string.sberbank_id_clientId),
                nonce = context.getString(R.string.sberbank_id_nonce),
                state = context.getString(R.string.sberbank_id_state),
                redirectUri = context.getString(R.string.sberbank_id_redirectUri),
                provider = context.getString(R.string.sberbank_id_provider),
                customTabRedirectUri = getCustomTabRedirectUri(),
            )
        }
    }

    private fun initTop100() {
        // инициализация мобильного трекера
        Kraken.activate(this, listOf(KrakenSettings.Builder("TOP100_PROJECT_ID").build()))
        // Automatic activity tracking is switched on only after activate has received the settings
        // list.
        Kraken.enableActivityAutoTracking()
    }

    internal fun getCustomTabRedirectUri(): String {
        return this.getString(R.string.sberbank_custom_tab_redirect_scheme) +
                "://" +
                this.getString(R.string.sberbank_custom_tab_redirect_host) +
                this.getString(R.string.sberbank_custom_tab_redirect_path_prefix)
    }
}
