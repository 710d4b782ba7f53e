/*
 * Tests the rules of MainActivity's WebView client by calling its callbacks directly:
 * shouldOverrideUrlLoading through navigate, doUpdateVisitedHistory, onPageFinished and
 * onReceivedSslError. Results are read from the shadow WebView's last loaded URL, the cookie
 * manager, the view model's authorization flag and the started activities, which startedActivities
 * drains. Pass code setup offers are told apart as PassCodeActivity intents with no extras. The
 * version state test runs the settings repository on the same preferences file the app uses.
 */
package ru.rambler.mail

import android.content.Context
import android.content.Intent
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.RoboCookieManager
import android.webkit.SslErrorHandler
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCookieManager
import org.robolectric.util.ReflectionHelpers
import ru.rambler.mail.data.BaseUrls
import ru.rambler.mail.data.enums.CodeVersion
import ru.rambler.mail.data.repositories.SettingsRepositoryImp
import ru.rambler.mail.passcode.PassCodeActivity

/** A navigation the WebView asks its client about, as for a link the page follows. */
private fun MainActivity.navigate(url: String): Boolean =
    bridge.webView.webViewClient.shouldOverrideUrlLoading(bridge.webView, ShellJobs.request(url))

/**
 * The URL most recently passed to loadUrl, as the shadow records it; null before any load.
 */
private val MainActivity.lastLoadedUrl: String? get() = shadowOf(bridge.webView).lastLoadedUrl

/** Every activity started since the last call, oldest first. */
private fun MainActivity.startedActivities(): List<Intent> =
    generateSequence { shadowOf(this).nextStartedActivity }.toList()

/** M2 (session from a URL with rsid) and M3 (the other rules of MainActivity's WebView client). */
@RunWith(RobolectricTestRunner::class)
class WebViewRulesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun setUpClass() = startStandIns()

        private const val INBOX = "https://mail.rambler.ru/folder/INBOX"
    }

    // Read on each access, so the test gets whichever cookie manager is in place at that moment.
    private val cookies get() = CookieManager.getInstance()
    private val prefs get() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("mailSharedPreferences", Context.MODE_PRIVATE)

    // ViewModelProvider returns the instance already stored for this activity, so this is the view
    // model the activity itself uses.
    private fun MainActivity.viewModel() = ViewModelProvider(this)[MainVewModel::class.java]

    // Setup offers are PassCodeActivity starts without extras; starts that carry extras are not
    // counted.
    private fun List<Intent>.passCodeSetups() =
        filter { it.component?.className == PassCodeActivity::class.java.name && it.extras == null }

    @Test
    fun rsidSavesTheSessionOffersPassCodeOnCleanInstallAndLoadsMail() {
        val activity = launchMainActivity().get()
        assertTrue(activity.viewModel().isNotAuthorized())
        // The WebView starts on the inbox, so a later load of the base URL comes from the
        // navigation.
        activity.bridge.webView.loadUrl(INBOX)

        // A callback URL carrying rsid: the session is saved and mail is loaded.
        activity.navigate("https://mail.rambler.ru/login/callback?back=inbox&rsid=session-1")
        // Idled so that the posted work, which saves the session and starts the setup, runs.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(BaseUrls.BASE_URL, activity.lastLoadedUrl)
        assertTrue(cookies.getCookie(BaseUrls.BASE_URL).contains("rsid=session-1"))
        assertFalse(activity.viewModel().isNotAuthorized())
        // A first sign-in on a clean install offers exactly one pass code setup.
        assertEquals(1, activity.startedActivities().passCodeSetups().size)
    }

    @Test
    fun noPassCodeOfferAfterAnUpdate() {
        // 2033000 is below the version code 2033216 that settingsAndDownloadPluginCalls expects,
        // so this run counts as an update.
        prefs.edit().putInt(SettingsRepositoryImp.ACTUAL_CODE_VERSION, 2033000).commit()
        val activity = launchMainActivity().get()

        activity.navigate("https://mail.rambler.ru/?rsid=session-2")
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(activity.viewModel().isNotAuthorized())
        // Signed in, yet no pass code setup is offered.
        assertEquals(emptyList<Intent>(), activity.startedActivities().passCodeSetups())
    }

    @Test
    fun versionStates() {
        val repository = SettingsRepositoryImp(prefs)
        // No stored value gives CLEAN_INSTALL, 2032000 (below 2033216) gives UPDATE, and 2040000
        // (above it) gives UNKNOWN.
        for ((stored, state) in listOf(null to CodeVersion.CLEAN_INSTALL, 2032000 to CodeVersion.UPDATE, 2040000 to CodeVersion.UNKNOWN)) {
            // null writes nothing, so the first case sees empty preferences; the later cases
            // overwrite the stored code.
            stored?.let { prefs.edit().putInt(SettingsRepositoryImp.ACTUAL_CODE_VERSION, it).commit() }
            assertEquals(state, repository.getVersionState())
            // The first two store this build's code, so the next call finds it ACTUAL.
            assertEquals(if (state == CodeVersion.UNKNOWN) state else CodeVersion.ACTUAL, repository.getVersionState())
        }
    }

    @Test
    fun anEmptyRsidStillReturnsToMail() {
        val activity = launchMainActivity().get()
        activity.bridge.webView.loadUrl(INBOX)

        // The client returns false for an empty rsid, yet it still loads the base URL itself.
        assertFalse(activity.navigate("https://mail.rambler.ru/?rsid="))

        assertEquals(BaseUrls.BASE_URL, activity.lastLoadedUrl)
    }

    @Test
    fun openBrowserUrlsGoToAnOutsideApp() {
        val activity = launchMainActivity().get()
        // Drains the activities started at launch so each loop step sees only its own start.
        activity.startedActivities()
        for (url in listOf(
            "https://id.rambler.ru/account/profile?utm=mail",
            "$INBOX?fromTouch=1",
            "https://news.example.org/story?desktopSession=",
            "https://news.example.org/"
        )) {
            // Each of these URLs is taken over: the call returns true and starts exactly one
            // ACTION_VIEW for the same URL.
            assertTrue(url, activity.navigate(url))
            assertEquals(listOf(Intent.ACTION_VIEW to url), activity.startedActivities().map { it.action to it.dataString })
        }
        // Plain mail pages and the registration page with a query stay in the WebView, and no
        // activity is started.
        assertFalse(activity.navigate(INBOX))
        assertFalse(activity.navigate("${BaseUrls.MAIL_REGISTRATION_URL}?step=2"))
        assertEquals(emptyList<Intent>(), activity.startedActivities())
    }

    @Test
    fun authAndLoginPagesClearCookiesAndReturnToMail() {
        val activity = launchMainActivity().get()
        val webView = activity.bridge.webView
        activity.startedActivities()
        for (url in listOf("https://mail.rambler.ru/auth?back=inbox", "https://id.rambler.ru/login-20/login?back=mail")) {
            // An old session is planted before each URL so that the clearing can be seen.
            cookies.setCookie(BaseUrls.BASE_URL, "rsid=old")
            webView.loadUrl(INBOX)
            assertFalse(url, activity.navigate(url))
            // The cookie for mail is gone, and the base URL is loaded instead of the page.
            assertNull(url, cookies.getCookie(BaseUrls.BASE_URL))
            assertEquals(url, BaseUrls.BASE_URL, activity.lastLoadedUrl)
        }
        assertEquals(emptyList<Intent>(), activity.startedActivities())
        webView.loadUrl(INBOX)
        // Reaching the login page through a history update, rather than a link, also sends the
        // WebView back to mail.
        webView.webViewClient.doUpdateVisitedHistory(webView, "https://id.rambler.ru/login-20/login", false)
        assertEquals(BaseUrls.BASE_URL, activity.lastLoadedUrl)
    }

    @Test
    fun afterBankRegistrationTheProfilePageReturnsToMailOnce() {
        val controller = launchMainActivity()
        val activity = controller.get()
        activity.startedActivities()
        // The intent started by the bank button comes back as the new intent, as the redirect
        // would.
        activity.findViewById<View>(R.id.loginSberbankBtn).performClick()
        controller.newIntent(activity.startedActivities().last())
        // Pumps the looper, sleeping 10 ms each time, until registration is the last load, for at
        // most 2000 rounds.
        repeat(2000) {
            if (activity.lastLoadedUrl != BaseUrls.MAIL_REGISTRATION_URL) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(10) }
        }

        // Right after the bank registration, the profile link returns to mail.
        activity.navigate(BaseUrls.PROFILE_URL)
        assertEquals(BaseUrls.BASE_URL, activity.lastLoadedUrl)

        activity.bridge.webView.loadUrl(INBOX)
        activity.startedActivities()
        // A second profile visit opens outside the app while the WebView stays on the inbox, so
        // the return to mail happens only once.
        assertTrue(activity.navigate(BaseUrls.PROFILE_URL))
        assertEquals(INBOX, activity.lastLoadedUrl)
        assertEquals(BaseUrls.PROFILE_URL, activity.startedActivities().single().dataString)
    }

    @Test
    fun everySslErrorCancels() {
        val activity = launchMainActivity().get()
        val webView = activity.bridge.webView
        val certificate = SslCertificate("mail.rambler.ru", "test issuer", "", "")
        for (type in listOf(SslError.SSL_NOTYETVALID, SslError.SSL_EXPIRED, SslError.SSL_IDMISMATCH,
            SslError.SSL_UNTRUSTED, SslError.SSL_DATE_INVALID, SslError.SSL_INVALID)) {
            // A bare handler whose shadow records the cancel and proceed calls.
            val handler = Shadow.newInstanceOf(SslErrorHandler::class.java)
            webView.webViewClient.onReceivedSslError(webView, handler, SslError(type, certificate, INBOX))
            // Every listed error type is cancelled and never allowed to proceed.
            assertTrue(shadowOf(handler).wasCancelCalled())
            assertFalse(shadowOf(handler).wasProceedCalled())
        }
    }

    @Test
    fun pageFinishFlushesCookiesAndZoomIsAsWritten() {
        val activity = launchMainActivity().get()
        val webView = activity.bridge.webView
        // Counts flush calls instead of performing them.
        val counting = object : RoboCookieManager() {
            var flushes = 0
            override fun flush() { flushes++ }
        }
        // Put into the shadow's static field so that CookieManager.getInstance hands out the
        // counting manager.
        ReflectionHelpers.setStaticField(ShadowCookieManager::class.java, "cookieManager", counting)

        webView.webViewClient.onPageFinished(webView, INBOX)

        // A single page finish flushes cookies exactly once.
        assertEquals(1, counting.flushes)
        val zoom = with(webView.settings) { listOf(textZoom, supportZoom(), builtInZoomControls, displayZoomControls) }
        // Text zoom stays at 100% and zoom is supported with built-in controls, but the on-screen
        // zoom buttons are hidden.
        assertEquals(listOf(100, true, true, false), zoom)
    }
}
