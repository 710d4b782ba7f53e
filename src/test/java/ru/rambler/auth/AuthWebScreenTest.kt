/*
 * Robolectric tests of the web sign-in screen. Each test opens a flow through the manager of a
 * plain FragmentActivity host and builds the InnerRamblerAuthActivity that was started via
 * AuthSdkStandIn.Screen. It then drives the WebView client by hand and hands the result back to
 * the host. The assertions read what the Recorder subscribed in setUp received. setUp clears
 * cookies, starts a fresh IdServiceStub and initialises the SDK before the host exists, and
 * tearDown closes the server.
 */
package ru.rambler.auth

import android.app.Application
import android.webkit.CookieManager
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.rambler.auth.AuthSdkStandIn.Recorder
import ru.rambler.auth.AuthSdkStandIn.Screen
import ru.rambler.auth.configs.AuthType
import ru.rambler.auth.stub.IdServiceStub

/** A2: the web login screen opened through a manager, ended by the rsid cookie or a page error. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthWebScreenTest {

    /**
     * JUnit builds a new test instance per test, so each test starts with an empty Recorder.
     */
    private val receiver = Recorder()
    private val cookies = CookieManager.getInstance()
    private lateinit var stub: IdServiceStub
    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        // CookieManager is process-wide, and an rsid cookie left by another test would already be
        // set when the screen is first visited.
        cookies.removeAllCookies(null)
        stub = AuthSdkStandIn.start()
        RamblerAuthSdk.subscribeToResult(receiver)
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = stub.close()

    @Test
    fun `each web flow opens its id page and the rsid cookie ends it with the session`() {
        val login = RamblerAuthSdk.get(host).login
        val flows = listOf(
            Triple(login::email, "/login-20/login", AuthType.Login),
            Triple(login::innerMailRegistration, "/login-20/mail-registration", AuthType.InnerMailRegistration),
            Triple(login::externalMailRegistration, "/login-20/registration", AuthType.ExternalMailRegistration),
            Triple(login::recoveryPassword, "/account/recovery", AuthType.Recovery),
        )
        val accounts = listOf("alice@rambler.ru" to "alice-password", "bob@example.org" to "bob-password")
        // Accounts alternate by index: flows 0 and 2 sign in the first account, and flows 1 and 3
        // the second.
        flows.forEachIndexed { i, (open, path, type) ->
            cookies.removeAllCookies(null)
            // Cleared per flow so the assertion sees only this flow's click and success.
            receiver.events.clear()
            open()
            val screen = Screen(host)
            assertTrue(screen.url, screen.url.startsWith(
                "https://id.rambler.ru$path?theme=mail&rname=mail&type=mobile-sdk&return_to_scheme=rambler-mail&themeMode="
            ))
            // This visit happens before any rsid cookie exists, so the expected success can only
            // come from the later visit.
            screen.visit(screen.url)
            // The user signs in on the id page, which sets the session cookie.
            val (account, password) = accounts[i % 2]
            val rsid = stub.createWebSession(account, password)
            cookies.setCookie("https://id.rambler.ru", "rsid=$rsid; path=/")
            // The success must carry the very rsid the server created, so this visit is where the
            // cookie is read.
            screen.visit("https://id.rambler.ru/login-20/done")
            // returnResult asserts the activity is finishing, so this test fails if the cookie
            // visit did not close the screen.
            screen.returnResult()

            assertEquals(listOf("click $type false", "success $rsid $type false"), receiver.events)
        }
    }

    @Test
    fun `a page error ends the screen with the failure the code builds`() {
        // Back ending it with CANCEL_AUTH is checked in RamblerAuthSdkInitTest.
        RamblerAuthSdk.get(host).login.recoveryPassword()
        Screen(host).apply {
            visit(url)
            // The WebViewClient error code turns up as the failure's originalCode, as the expected
            // line shows.
            fail(url, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED")
        }.returnResult()

        assertEquals(
            listOf("click Recovery false", "failure INTERNAL_PROVIDER_ERROR Recovery ${WebViewClient.ERROR_HOST_LOOKUP} false"),
            receiver.events
        )
    }

    @Test
    fun `a failed image leaves the page running and a failed page is reported once`() {
        RamblerAuthSdk.get(host).login.email()
        val screen = Screen(host)
        val direct = Recorder()
        // A Recorder set on the WebView sees failures without the screen being finished and its
        // result returned.
        screen.webView.setRamblerIdReceiver(direct)
        // An error on a non-main-frame resource must give no event.
        screen.fail("https://id.rambler.ru/logo.png", WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", mainFrame = false)
        assertEquals(listOf<String>(), direct.events)
        // The same error on the page itself must give exactly one failure.
        screen.fail(screen.url, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED")
        assertEquals(listOf("failure INTERNAL_PROVIDER_ERROR Login ${WebViewClient.ERROR_HOST_LOOKUP} false"), direct.events)
    }
}
