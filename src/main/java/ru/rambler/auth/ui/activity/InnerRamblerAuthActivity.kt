/*
 * Runs one of four web-based flows (login, password recovery, inner or external mail registration)
 * in an AuthWebView and hands the outcome back to the caller as an activity result. getIntent
 * packs the configs and the flow type as serializable extras, and onCreate reads them back.
 * onCreate then styles the window, toolbar and loader from the UI config and registers the web
 * view callbacks before starting the flow. On success it returns RESULT_OK with the session id and
 * auth type; on failure it returns RESULT_CANCELED with the exception, and either path finishes
 * the screen. Page start and finish events show or hide the loader only when a loader config was
 * given.
 */
package ru.rambler.auth.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.MaterialToolbar
import ru.rambler.auth.R
import ru.rambler.auth.RamblerAuthSdk
import ru.rambler.auth.RamblerIdReceiver
import ru.rambler.auth.configs.AuthType
import ru.rambler.auth.configs.InnerAuthUIConfig
import ru.rambler.auth.configs.MainConfig
import ru.rambler.auth.exceptions.RamblerIdException
import ru.rambler.auth.ui.custom.AuthWebView
import ru.rambler.auth.ui.custom.CustomLoader
import ru.rambler.auth.utils.getColorCompat
import ru.rambler.auth.utils.getCurrentTheme
import ru.rambler.auth.utils.setWindowLightNavigationBar
import ru.rambler.auth.utils.setWindowLightStatusBar

class InnerRamblerAuthActivity : AppCompatActivity() {

    companion object {
        /**
         * These three keys are public because callers read them from the result intent.
         * EXTRA_AUTH_TYPE is used both in the launch intent and in the success result.
         */
        const val EXTRA_RS_ID = "extra_rs_id"
        const val EXTRA_AUTH_TYPE = "extra_auth_type"
        const val EXTRA_ERROR = "extra_error"
        /**
         * These keys only link getIntent to onCreate.
         */
        private const val EXTRA_MAIN_CONFIG = "extra_main_config"
        private const val EXTRA_INNER_AUTH_UI_CONFIG = "extra_inner_auth_ui_config"

        /**
         * Launch the screen through this intent: onCreate casts each of the three extras to a
         * non-null type, so a missing extra makes creation throw.
         */
        fun getIntent(
            context: Context,
            mainConfig: MainConfig,
            uiConfig: InnerAuthUIConfig,
            authType: AuthType,
        ): Intent {
            return Intent(context, InnerRamblerAuthActivity::class.java)
                .putExtra(EXTRA_MAIN_CONFIG, mainConfig)
                .putExtra(EXTRA_INNER_AUTH_UI_CONFIG, uiConfig)
                .putExtra(EXTRA_AUTH_TYPE, authType)
        }
    }

    private lateinit var mainConfig: MainConfig
    private lateinit var uiConfig: InnerAuthUIConfig
    private lateinit var authType: AuthType

    /**
     * Set only by initLoader when a loader config exists; setLoaderVisibility does nothing while
     * it is false.
     */
    private var isEnableLoader = false
    private var webView: AuthWebView? = null
    private var loader: CustomLoader? = null
    private var toolbar: MaterialToolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rambler_auth_sdk_activity_inner_rambler_auth)
        mainConfig = intent.getSerializableExtra(EXTRA_MAIN_CONFIG) as MainConfig
        uiConfig = intent.getSerializableExtra(EXTRA_INNER_AUTH_UI_CONFIG) as InnerAuthUIConfig
        authType = intent.getSerializableExtra(EXTRA_AUTH_TYPE) as AuthType

        webView = findViewById(R.id.rambler_auth_sdk_web_view)
        loader = findViewById(R.id.rambler_auth_sdk_loader)
        toolbar = findViewById(R.id.rambler_auth_sdk_ui_toolbar)

        // Callbacks are registered before the flow call below, so the first page load's start and
        // finish events already reach the loader.
        initUI(uiConfig)
        initWebView()

        // Any AuthType other than these four subtypes throws, which makes creation fail.
        when (authType) {
            is AuthType.Login -> webView?.login(mainConfig)
            is AuthType.Recovery -> webView?.recoveryPassword(mainConfig)
            is AuthType.InnerMailRegistration -> webView?.innerMailRegistration(mainConfig)
            is AuthType.ExternalMailRegistration -> webView?.externalMailRegistration(mainConfig)
            else -> throw IllegalArgumentException("AuthType '$authType' is not supported")
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Leaves the screen directly, without stepping back through the web view history
        super.onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // Back first walks through the web view history and leaves the screen only when there is
        // no page to return to.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun initUI(uiConfig: InnerAuthUIConfig) {
        webView?.setBackgroundColor(getColorCompat(R.color.rambler_auth_sdk_background_color))
        window.navigationBarColor = getColorCompat(R.color.rambler_auth_sdk_background_color)
        window.statusBarColor = getColorCompat(R.color.rambler_auth_sdk_status_bar_color)

        // The light-status and light-navigation flags follow the current theme's lightness.
        val isLightTheme = resources.getCurrentTheme().isLight()
        setWindowLightStatusBar(isLightTheme)
        setWindowLightNavigationBar(isLightTheme)

        initToolbar(uiConfig.toolbarConfig)
        initLoader(uiConfig.loaderConfig)
    }

    private fun initToolbar(config: InnerAuthUIConfig.ToolbarConfig?) {
        // With a null toolbar config, the toolbar keeps its layout visibility and no support
        // action bar is installed.
        if (config != null) toolbar?.apply {
            visibility = View.VISIBLE
            setBackgroundColor(this@InnerRamblerAuthActivity.getColorCompat(R.color.rambler_auth_sdk_status_bar_color))
            setNavigationIconTint(this@InnerRamblerAuthActivity.getColorCompat(R.color.rambler_auth_sdk_text_color))
            setTitleTextColor(this@InnerRamblerAuthActivity.getColorCompat(R.color.rambler_auth_sdk_text_color))
            title = config.title
            config.navigationIcon?.also { setNavigationIcon(it) }

            setSupportActionBar(this)
            // The up button appears if it is enabled explicitly or if a custom icon is supplied; a
            // tap on it goes to onSupportNavigateUp.
            val hasNavigation = config.isEnableNavigationButton || config.navigationIcon != null
            supportActionBar?.setDisplayHomeAsUpEnabled(hasNavigation)
            supportActionBar?.setDisplayShowHomeEnabled(hasNavigation)
        }
    }

    private fun initLoader(loaderConfig: InnerAuthUIConfig.LoaderConfig?) {
        // Without a config the loader is never toggled.
        if (loaderConfig == null) return

        isEnableLoader = true // включаем флаг
        loader?.let {
            val animation = loaderConfig.animationDrawable
            // A custom animation drawable takes precedence, so the color tint is used only when no
            // drawable is given.
            if (animation != null) {
                it.setAnimation(animation)
            } else {
                it.setDefaultLoaderTint(loaderConfig.color)
            }

            // One size sets both dimensions, e.g. 120 gives 120×120 layout params. A null size, or
            // params that are not ConstraintLayout params, leave the layout's own size.
            val size = loaderConfig.size ?: return
            val layoutParams = it.layoutParams as? ConstraintLayout.LayoutParams ?: return
            layoutParams.height = size
            layoutParams.width = size
        }
    }

    private fun initWebView() {
        webView?.setRamblerIdReceiver(object : RamblerIdReceiver {
            // isNative is not used here; the result carries the auth type that the web view
            // reports, which may differ from the one used to launch the screen.
            override fun onSuccessAuth(ramblerSessionId: String, authType: AuthType, isNative: Boolean) {
                setResult(
                    Activity.RESULT_OK,
                    Intent()
                        .putExtra(EXTRA_RS_ID, ramblerSessionId)
                        .putExtra(EXTRA_AUTH_TYPE, authType)
                )
                finish()
            }

            override fun onFailure(ex: RamblerIdException, isNative: Boolean) {
                setResult(
                    Activity.RESULT_CANCELED,
                    Intent().putExtra(EXTRA_ERROR, ex)
                )
                finish()
            }

            override fun onSignInClick(authType: AuthType, isNative: Boolean) {
                // The click is forwarded to the SDK with false, whatever isNative value arrives.
                RamblerAuthSdk.callSignInClick(authType, false)
            }
        })

        webView?.setWebViewClientListener(object : AuthWebView.AuthWebViewClientListener {
            override fun onPageStarted(url: String?) {
                setLoaderVisibility(true)
            }

            override fun onPageFinished(url: String?) {
                setLoaderVisibility(false)
            }
        })
    }

    /**
     * Public, but gated by isEnableLoader, so calls have no effect unless a loader config was
     * supplied.
     */
    fun setLoaderVisibility(isVisible: Boolean) {
        // Проверяем, включен ли лоадер
        if (isEnableLoader) {
            loader?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }
}
