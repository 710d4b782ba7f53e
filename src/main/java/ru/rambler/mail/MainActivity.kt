/*
 * Hosts the mail web app in a Capacitor bridge WebView and wires Android features around it.
 * onCreate registers the plugins, installs a WebViewClient that steers navigation back to the mail
 * home page, routes network errors to an error screen and starts the sign-in, sharing and update
 * delegates. The pass code gate and the firstLaunchActivity flag decide when incoming share
 * intents reach the page. An intent held back for the gate is kept in savedIntent, survives
 * recreation through the instance state and is replayed from onActivityResult. The lazy delegates
 * read bridge or webView, so each must first be touched after init and initWebView have run.
 */
package ru.rambler.mail

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.ServiceWorkerClient
import android.webkit.ServiceWorkerController
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.getcapacitor.BridgeWebViewClient
import com.getcapacitor.Plugin
import dagger.hilt.android.AndroidEntryPoint
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject
import javax.net.ssl.SSLHandshakeException
import ru.rambler.auth.RamblerAuthSdk
import ru.rambler.mail.data.enums.CodeVersion
import ru.rambler.mail.data.enums.ExceptionType
import ru.rambler.mail.data.enums.SystemTheme
import ru.rambler.mail.passcode.PassCodeActivity
import ru.rambler.mail.utils.delegates.DownloadDelegate
import ru.rambler.mail.utils.delegates.InAppUpdateDelegate
import ru.rambler.mail.utils.delegates.LoggingDelegate
import ru.rambler.mail.utils.delegates.SberAuthDelegate
import ru.rambler.mail.utils.delegates.SharingDelegate
import ru.rambler.mail.utils.delegates.ShowPassCodeDelegate
import ru.rambler.mail.utils.ext.getSystemTheme
import ru.rambler.mail.utils.ext.isSber
import ru.rambler.mail.utils.plugins.AndroidSettingsPlugin
import ru.rambler.mail.utils.plugins.DownloadPlugin
import ru.rambler.mail.utils.plugins.PassCodePlugin
import ru.rambler.mail.utils.plugins.SharingFilesPlugin
import ru.rambler.mail.utils.plugins.YandexMetricaPlugin

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), MainActivityContract {

  /**
   * Injected during super.onCreate, so this field and loggingDelegate can be used from onCreate
   * onward but not from field initializers.
   */
  @Inject
  lateinit var sharedPreferences: SharedPreferences

  @Inject
  lateinit var loggingDelegate: LoggingDelegate

  /**
   * Holds an intent that arrived while the pass code had to be entered; it stays uninitialized
   * until then, which is why readers check isInitialized first.
   */
  lateinit var savedIntent: Intent

  private lateinit var webView: WebView

  /**
   * Reads bridge, which exists only after init in onCreate, so the first access must come later.
   */
  val sharingDelegate: SharingDelegate by lazy {
    SharingDelegate(
      bridge,
      viewModel,
      loggingDelegate
    )
  }

  /**
   * Reads webView.parent on first access; in onCreate that access is checkUpdateAvailable, which
   * runs after initWebView has assigned webView.
   */
  private val inAppUpdateDelegate: InAppUpdateDelegate by lazy {
    InAppUpdateDelegate(
      this@MainActivity,
      activity = this@MainActivity,
      webView.parent as View,
      sharedPreferences,
      loggingDelegate
    )
  }

  private val downloadDelegate: DownloadDelegate by lazy {
    val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    // First touched in onResume, after onCreate, so webView is already set when its parent is
    // read.
    DownloadDelegate(
      downloadManager = downloadManager,
      context = this,
      layoutInflater = layoutInflater,
      webViewParent = webView.parent as View,
      openRequestStoragePermission = {
        ActivityCompat.requestPermissions(
          this,
          arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
          1
        )
      },
      openFile = { intent ->
        try {
          // Starting a viewer can fail, for example when no installed app handles the file type;
          // the failure is logged instead of crashing the activity.
          startActivity(intent)
        } catch (ex: Throwable) {
          loggingDelegate.logError("openFile", ex)
        }
      },
      loggingDelegate = loggingDelegate
    )
  }

  private val sberAuthDelegate: SberAuthDelegate by lazy {
    SberAuthDelegate(webView, layoutInflater, viewModel, loggingDelegate, this)
  }

  val showPassCodeDelegate: ShowPassCodeDelegate by lazy {
    ShowPassCodeDelegate(this, viewModel)
  }

  private val viewModel: MainVewModel by viewModels()

  /**
   * Computed once on first use and then fixed for the life of this activity instance.
   */
  private val versionStatus: CodeVersion by lazy {
    viewModel.getVersionState()
  }

  /**
   * Stays true until the first onPause or a successful pass code entry; while true and a pass code
   * exists, share intents are not delivered to the page.
   */
  private var firstLaunchActivity = true

  /**
   * Remembers the error screen that was last opened, so onNewIntent can reopen it until the user
   * retries successfully.
   */
  private var errorStatus = ExceptionType.NONE

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The bridge is read only when a service worker request arrives, after init below has created
    // it, so worker fetches are served by the same local server as page requests.
    ServiceWorkerController.getInstance().setServiceWorkerClient(object : ServiceWorkerClient() {
      override fun shouldInterceptRequest(request: WebResourceRequest): WebResourceResponse? {
        return bridge.localServer.shouldInterceptRequest(request)
      }
    })

    init(
      savedInstanceState,
      listOf<Class<out Plugin>>(
        DownloadPlugin::class.java,
        YandexMetricaPlugin::class.java,
        PassCodePlugin::class.java,
        AndroidSettingsPlugin::class.java,
        SharingFilesPlugin::class.java
      )
    )

    // initWebView must precede the delegate calls, since sberAuthDelegate and inAppUpdateDelegate
    // use webView on first access.
    initWebView()
    checkErrorStatus()
    sberAuthDelegate.initSberAuth()
    openSharingAttachIntent(intent)
    inAppUpdateDelegate.checkUpdateAvailable()

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      viewModel.curentTheme = getSystemTheme()
      systemThemeObserver()
    }
  }

    /**
     * Every result goes to both the update delegate and the auth SDK; each request code is then
     * checked separately.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    inAppUpdateDelegate.onActivityResult(requestCode, resultCode, data)
    RamblerAuthSdk.get(this).onActivityResult(requestCode, resultCode, data)
    if (requestCode == PASS_CODE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
        // The entered pass code lifts the first-launch gate, also in an instance recreated meanwhile.
        firstLaunchActivity = false
        // Replays the intent deferred by onNewIntent; when none was stored, the mail home page is
        // loaded instead.
        if (this::savedIntent.isInitialized) {
          openSharingAttachIntent(savedIntent)
        } else {
          webView.loadUrl("https://mail.rambler.ru")
        }
    }
    if (requestCode == ERROR_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
        webView.loadUrl("https://mail.rambler.ru")
        errorStatus = ExceptionType.NONE
        // Registers the error listener again so later failures open the error screen.
        checkErrorStatus()
    }
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // With a pass code set and due, the intent is parked and shared only after the pass code
    // result comes back. Otherwise an intent that arrives before the first onPause is not shared.
    if (showPassCodeDelegate.isPassCodeExist() && showPassCodeDelegate.isShowEnterPassCode()) {
      savedIntent = intent
      startPassCodeActivityForResult()
    } else {
      if (!firstLaunchActivity) {
        openSharingAttachIntent(intent)
      }
    }
    //Деплинк из СБЕРа передаём в SDK авторизации
    if (intent.isSber()) {
      RamblerAuthSdk.get(this).onNewIntent(intent)
    }

    // Reopens the error screen for any intent while the last error has not been cleared by a
    // successful retry.
    if (errorStatus != ExceptionType.NONE) {
      startErrorActivityForResult(errorStatus)
    }
  }

  override fun onResume() {
    super.onResume()
    showPassCodeDelegate.showEnterPassCodeWhenResumeApp()
    // Paired with unregisterReceiver in onPause, so the receiver is registered only while resumed.
    downloadDelegate.registerReceiver()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      viewModel.checkSavedTheme(getSystemTheme())
    }

    inAppUpdateDelegate.checkCompleteUpdate()
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // configChanges="uiMode" keeps the activity on a theme change, so a change while resumed is
    // checked here as well as in onResume.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      viewModel.checkSavedTheme(getSystemTheme())
    }
  }

  override fun onPause() {
    super.onPause()
    // From the first pause on, share intents are delivered without waiting for the pass code.
    firstLaunchActivity = false
    showPassCodeDelegate.onPaused()
    downloadDelegate.unregisterReceiver()
  }

  override fun onDestroy() {
    super.onDestroy()
    showPassCodeDelegate.onDestroyed()
    sberAuthDelegate.onDestroy()
    inAppUpdateDelegate.onDestroyUpdateListener()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    if (this::savedIntent.isInitialized) {
      // Nested in its own bundle under SAVED_INTENT, so onRestoreInstanceState can tell whether an
      // intent was stored.
      outState.putBundle(SAVED_INTENT, bundleOf(SAVED_INTENT_BUNDLE to savedIntent))
    }
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    val bundleIntent = savedInstanceState.getBundle(SAVED_INTENT)
    if (bundleIntent != null) {
      savedIntent = bundleIntent[SAVED_INTENT_BUNDLE] as Intent
    }
  }

  override fun downloadFileToUrl(uri: Uri) = downloadDelegate.downloadFileToUrl(uri)

  private fun initWebView() {
    webView = bridge.webView
    // Subclassing BridgeWebViewClient keeps Capacitor's own handling, since each override falls
    // back to super where the flow continues.
    webView.webViewClient = object : BridgeWebViewClient(bridge) {

      override fun onPageFinished(view: WebView, url: String) {
        // Writes cookies to persistent storage after each page, so the session outlives the
        // process.
        CookieManager.getInstance().flush()
      }

      override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
      ): Boolean {
        val strUrl = request.url.toString()

        // getQueryParameter throws for opaque URIs such as mailto:, so such URLs give a null rsid
        // instead of an exception.
        val rsid = try {
          request.url.getQueryParameter("rsid")
        } catch (e: Throwable) {
          loggingDelegate.logError("initWebView", e)
          null
        }

        loggingDelegate.logDebug("shouldOverrideUrlLoading", "$strUrl, ${viewModel.getCookie()}")

        //После регистрации через СБЕР вместо страницы профиля открываем почту
        if (sberAuthDelegate.isRegistration && strUrl.contains("https://id.rambler.ru/account/profile")) {
          sberAuthDelegate.isRegistration = false
          view.loadUrl("https://mail.rambler.ru")
          return super.shouldOverrideUrlLoading(view, request)
        }

        // Returning true stops the WebView from loading the URL, because an external browser or
        // app now opens it.
        try {
          if (request.url.isOpenBrowserUrl()) {
            startActivity(Intent(Intent.ACTION_VIEW, request.url))
            return true
          }
        } catch (ex: Throwable) {
          loggingDelegate.logError("webviewOpenInBrowser", ex)
        }

        // A URL carrying rsid stores the session; on a clean install the pass code setup is
        // offered before the mail page loads.
        if (rsid != null) {
            viewModel.saveRamblerSession(rsid)
            if (versionStatus == CodeVersion.CLEAN_INSTALL) {
                showPassCodeDelegate.showSetupPassCode()
            }
            view.loadUrl("https://mail.rambler.ru")
        }

        // Reaching the mail auth page or the login page clears every cookie and reloads the mail
        // home page.
        if (strUrl.contains("https://mail.rambler.ru/auth") || strUrl.contains("https://id.rambler.ru/login-20/login")) {
          CookieManager.getInstance().removeAllCookies {}
          view.loadUrl("https://mail.rambler.ru")
        }

        return super.shouldOverrideUrlLoading(view, request)
      }

      override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)

        //Со страницы логина возвращаемся на почту
        if (url.contains("https://id.rambler.ru/login-20/login")) {
          view.loadUrl("https://mail.rambler.ru")
        }

        loggingDelegate.logDebug("doUpdateVisitedHistory", "$url, ${viewModel.getCookie()}")

        sberAuthDelegate.doUpdateVisitedHistory(url)
      }

      override fun onReceivedSslError(
        view: WebView,
        handler: SslErrorHandler,
        error: SslError
      ) {
        // Cancelling the handler makes the WebView abort any load whose certificate check failed,
        // rather than proceeding.
        handler.cancel()
      }

    }
    with(webView.settings) {
      // Keeps page text at 100 percent and allows pinch zoom while hiding the on-screen zoom
      // buttons.
      textZoom = 100
      setSupportZoom(true)
      builtInZoomControls = true
      displayZoomControls = false
    }
    ViewCompat.setOnApplyWindowInsetsListener(webView, { _, windowInsets ->
      sberAuthDelegate.onApplyWindowInsetsListener(windowInsets)
      // Returns the insets unchanged, so the view's normal inset handling still applies after the
      // delegate sees them.
      windowInsets
    })
  }

  private fun startPassCodeActivityForResult() {
    val intent = Intent(this, PassCodeActivity::class.java)
    intent.putExtra("isEnterPassCode", true)
    startActivityForResult(intent, PASS_CODE_ACTIVITY_REQUEST_CODE)
  }

  private fun openSharingAttachIntent(intent: Intent) {
    when (intent.action) {
      // Sharing is blocked only when both conditions hold: still the first launch and a pass code
      // exists. With no pass code, a share at cold start is delivered at once.
      Intent.ACTION_SEND_MULTIPLE -> if (!firstLaunchActivity || !showPassCodeDelegate.isPassCodeExist()) {
        sharingDelegate.successIntentArray(intent)
      }
      Intent.ACTION_SEND -> if (!firstLaunchActivity || !showPassCodeDelegate.isPassCodeExist()) {
        sharingDelegate.successIntent(intent)
      }
    }
  }

    private fun checkErrorStatus() {
    // The listener may run off the main thread, so each branch switches to it before starting an
    // activity. Only timeouts and unclassified errors are logged.
    bridge.setOnErrorListener { exception ->
      when (exception) {
        is SocketTimeoutException -> {
          loggingDelegate.logError("checkErrorStatus", exception)
          runOnUiThread {
            startErrorActivityForResult(ExceptionType.SOCKET_TIMEOUT_EXC)
          }
        }
        is ConnectException -> {
          runOnUiThread {
            startErrorActivityForResult(ExceptionType.INTERNET_CONNECTION_EXC)
          }
        }
        is UnknownHostException -> {
          runOnUiThread {
            startErrorActivityForResult(ExceptionType.UNKNOWN_HOST_EXC)
          }
        }
        // An SSLHandshakeException matches no branch and opens no error screen.
        !is SSLHandshakeException -> {
          loggingDelegate.logError("checkErrorStatus", exception)
          runOnUiThread {
            startErrorActivityForResult(ExceptionType.UNKNOWN)
          }
        }
      }
    }
  }

  private fun startErrorActivityForResult(exceptionType: ExceptionType) {
    val intent = Intent(this, ErrorActivity::class.java)
    intent.putExtra(ERROR_ACTIVITY_KEY, exceptionType)
    // Set before starting the screen, so onNewIntent can show it again until a RESULT_OK retry
    // resets it.
    errorStatus = exceptionType
    startActivityForResult(intent, ERROR_ACTIVITY_REQUEST_CODE)
  }

  private fun systemThemeObserver() {
    // Collects only while the activity is resumed. Example: curentTheme LIGHT and savedTheme emits
    // "DARK" gives DARK, so the JS event fires and curentTheme becomes DARK; a second "DARK" sends
    // nothing.
    lifecycleScope.launchWhenResumed {
      viewModel.savedTheme.collect {
        val theme = when (it) {
          // Any stored name other than LIGHT or DARK maps to UNKNOWN.
          SystemTheme.LIGHT.name -> SystemTheme.LIGHT
          SystemTheme.DARK.name -> SystemTheme.DARK
          else -> SystemTheme.UNKNOWN
        }

        if (viewModel.curentTheme != theme) {
          bridge.triggerJSEvent("androidThemeChanged", "window", "{'theme': '$theme'}")
          viewModel.curentTheme = theme
        }
      }
    }
  }

  companion object {
    /**
     * The request codes must differ, since onActivityResult tells the pass code and error screens
     * apart by them alone.
     */
    private const val PASS_CODE_ACTIVITY_REQUEST_CODE = 2
    private const val ERROR_ACTIVITY_REQUEST_CODE = 3
    private const val ERROR_ACTIVITY_KEY = "ERROR_ACTIVITY_KEY"
    private const val SAVED_INTENT = "SAVED_INTENT"
    private const val SAVED_INTENT_BUNDLE = "SAVED_INTENT_BUNDLE"
  }
}
