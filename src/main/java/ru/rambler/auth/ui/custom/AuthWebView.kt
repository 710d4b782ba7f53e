/*
 * Hosts the web sign-in, registration and password-recovery pages and reports how they end. Each
 * public loader method builds a URL through RamblerIdHelper from the current theme and either the
 * given config or the SDK's own, then loads it. The WebViewClient set up in init forwards page
 * events to an optional AuthWebViewClientListener. On every history update it checks the cookies
 * for a session id: once one appears, the view stops loading, hides itself and reports success to
 * the RamblerIdReceiver. Until then, URL changes keep currentAuthType up to date, and success and
 * error reports carry that value.
 */
package ru.rambler.auth.ui.custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import ru.rambler.auth.RamblerAuthSdk
import ru.rambler.auth.RamblerIdReceiver
import ru.rambler.auth.configs.AuthType
import ru.rambler.auth.configs.MainConfig
import ru.rambler.auth.configs.RamblerIdHelper
import ru.rambler.auth.exceptions.RamblerIdErrorType
import ru.rambler.auth.exceptions.RamblerIdException
import ru.rambler.auth.utils.getCurrentTheme

@SuppressLint("SetJavaScriptEnabled")
internal class AuthWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    /**
     * Gets the success, failure and flow-change reports; while it is null those reports are
     * dropped.
     */
    private var ramblerIdReceiver: RamblerIdReceiver? = null
    private val cookieManager: CookieManager = CookieManager.getInstance()
    private var webViewClientListener: AuthWebViewClientListener? = null
    /**
     * Last recognised flow other than Undefined; while it is still null, success and error reports
     * fall back to AuthType.Login.
     */
    private var currentAuthType: AuthType? = null

    constructor(context: Context) : this(context, null)

    init {
        // JavaScript and cookies are enabled because the pages need them and onUrlChanged reads
        // the session id from the cookie store.
        settings.javaScriptEnabled = true
        cookieManager.setAcceptCookie(true)
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        isLongClickable = false
        // Returning true consumes every long press, so none reaches the default handling.
        setOnLongClickListener { true }
        initWebViewClient()
        // The debugging switch is static, so when the flag is set it applies to every WebView in
        // the process, not just this one.
        if (RamblerAuthSdk.getSystemConfig().isWebViewDebuggingEnabled) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    /**
     * A null mainConfig falls back to RamblerAuthSdk.getMainConfig(); the three loaders below
     * follow the same rule.
     */
    fun login(mainConfig: MainConfig? = null) =
        loadUrl(
            RamblerIdHelper.getLoginUrl(
                resources.getCurrentTheme(),
                mainConfig ?: RamblerAuthSdk.getMainConfig()
            )
        )

    fun innerMailRegistration(mainConfig: MainConfig? = null) =
        loadUrl(
            RamblerIdHelper.getInnerMailRegistrationUrl(
                resources.getCurrentTheme(),
                mainConfig ?: RamblerAuthSdk.getMainConfig()
            )
        )

    fun externalMailRegistration(mainConfig: MainConfig? = null) =
        loadUrl(
            RamblerIdHelper.getExternalMailRegistrationUrl(
                resources.getCurrentTheme(),
                mainConfig ?: RamblerAuthSdk.getMainConfig()
            )
        )

    fun recoveryPassword(mainConfig: MainConfig? = null) =
        loadUrl(
            RamblerIdHelper.getRecoveryPasswordUrl(
                resources.getCurrentTheme(),
                mainConfig ?: RamblerAuthSdk.getMainConfig()
            )
        )

    fun setRamblerIdReceiver(ramblerIdReceiver: RamblerIdReceiver) {
        this.ramblerIdReceiver = ramblerIdReceiver
    }

    fun setWebViewClientListener(webViewClientListener: AuthWebViewClientListener) {
        this.webViewClientListener = webViewClientListener
    }

    private fun initWebViewClient() {
        this.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Only the page itself failing ends the flow; a sub-resource error leaves it
                // running. The default is not called, as it would hand the same error to the
                // deprecated overload below a second time.
                if (request?.isForMainFrame == true) {
                    // Passes on the request URL and the error's code and text, either of which may
                    // be null.
                    onError(
                        failingUrl = request.url?.toString(),
                        errorCode = error?.errorCode,
                        description = error?.description?.toString()
                    )
                }
            }

            @Suppress("DEPRECATION")
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // This older callback reports every error it receives, with no main-frame check.
                super.onReceivedError(view, errorCode, description, failingUrl)
                onError(failingUrl, errorCode, description)
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                // The listener hears of the URL before onUrlChanged runs, so it sees it even when
                // that call ends the flow.
                webViewClientListener?.doUpdateVisitedHistory(url, isReload)
                onUrlChanged(url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                webViewClientListener?.onPageStarted(url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // The listener is told before the default handling here, the reverse of the order
                // in onPageStarted.
                webViewClientListener?.onPageFinished(url)
                super.onPageFinished(view, url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning true cancels navigation to this one exact URL string; a URL that
                // differs in any character loads as usual.
                if (request?.url?.toString() == "https://rambler-co.ru/") {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    /**
     * Blank or null URLs are ignored, so nothing is reported for them.
     */
    private fun onUrlChanged(url: String?) {
        if (url.isNullOrBlank()) {
            return
        }
        val cookies = cookieManager.getCookie("https://id.rambler.ru")
        val rsId = RamblerIdHelper.extractRsIdFromCookie(cookies)
        // A session id ends the flow whatever the URL: loading stops, the view goes GONE and
        // success is reported as non-native.
        if (rsId != null) {
            stopLoading()
            visibility = GONE
            ramblerIdReceiver?.onSuccessAuth(rsId, currentAuthType ?: AuthType.Login, false)
        } else {
            // Checks run in this order, so the first match wins; an unrecognised URL gives
            // Undefined.
            val authType = when {
                RamblerIdHelper.wasLoginOpen(url) -> AuthType.Login
                RamblerIdHelper.wasRecoveryOpen(url) -> AuthType.Recovery
                RamblerIdHelper.wasInnerMailRegistrationOpen(url) -> AuthType.InnerMailRegistration
                RamblerIdHelper.wasExternalMailRegistrationOpen(url) -> AuthType.ExternalMailRegistration
                RamblerIdHelper.wasNonNativeProviderOpen(url) -> RamblerIdHelper.extractNonNativeProvider(url)
                else -> AuthType.Undefined
            }
            // Reports only on a change: going from login to recovery reports Recovery once, a
            // reload of the recovery page reports nothing, and an Undefined URL leaves
            // currentAuthType as it was.
            if (authType != currentAuthType && AuthType.isNotUndefined(authType)) {
                currentAuthType = authType
                ramblerIdReceiver?.onSignInClick(authType, false)
            }
        }
    }

    /**
     * Every load error becomes an INTERNAL_PROVIDER_ERROR tagged with the current flow; a null
     * errorCode stays null instead of becoming a string.
     */
    private fun onError(failingUrl: String?, errorCode: Int?, description: String?) {
        webViewClientListener?.onReceivedError(errorCode, description, failingUrl)
        ramblerIdReceiver?.onFailure(
            ex = RamblerIdException(
                errorType = RamblerIdErrorType.INTERNAL_PROVIDER_ERROR,
                authType = currentAuthType ?: AuthType.Login,
                originalCode = errorCode?.toString(),
                originalMessage = description
            ),
            isNative = false
        )
    }

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs.
     */
    internal interface AuthWebViewClientListener {
        fun doUpdateVisitedHistory(url: String?, isReload: Boolean) {}

        fun onPageStarted(url: String?) {}

        fun onPageFinished(url: String?) {}

        fun onReceivedError(errorCode: Int?, description: String?, failingUrl: String?) {}
    }
}
