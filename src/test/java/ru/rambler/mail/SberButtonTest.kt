/*
 * Drives the bank sign-in of MainActivity from end to end, against the local id service and
 * collector that are started once per class. The button click yields an intent, which is fed back
 * through onNewIntent as the bank's redirect, and the page loads that follow are read off
 * RecordingWebView. Tests seed and inspect accounts by posting JSON-RPC calls straight to the id
 * service, and they read the session back from the rsid cookie. An @After step detaches the bank
 * user so every test starts with it unlinked. The last test checks how the button's visibility
 * follows the page URL, the keyboard insets and the sign-in state.
 */
package ru.rambler.mail

import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.rambler.auth.stub.IdServiceStub
import ru.rambler.mail.ShellJobs.awaitMain
import ru.rambler.mail.ShellJobs.linkTapped
import ru.rambler.mail.ShellJobs.page
import ru.rambler.mail.ShellJobs.pageVisited
import ru.rambler.mail.ShellJobs.signInAs
import ru.rambler.mail.data.BaseUrls

/** M8: bank button → login.sber() → the bank's redirect in onNewIntent → session, profile → mail or registration. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class SberButtonTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun setUpClass() = startStandIns()

        /** The mail start page as the WebView reports it. */
        const val START_PAGE = "https://mail.rambler.ru/"
    }

    /** A JSON-RPC call to the stand-in id service, as the id site makes it. */
    private fun idService(method: String, params: JSONObject): JSONObject {
        // The base URL comes from the system property that the id service sets when it starts, so
        // this only works after setUpClass. The path is appended with no separator.
        val http = URL(System.getProperty(IdServiceStub.BASE_URL_PROPERTY) + "jsonrpc").openConnection() as HttpURLConnection
        // Setting doOutput turns the request into a POST, with the JSON body written on the next
        // line.
        http.doOutput = true
        // params is sent as a one-element array holding the given object.
        http.outputStream.use { it.write(JSONObject().put("method", method).put("params", JSONArray().put(params)).toString().toByteArray()) }
        // Reading inputStream throws on an HTTP error status. Otherwise only the result member is
        // returned, so a reply without result fails at getJSONObject.
        return JSONObject(http.inputStream.reader().readText()).getJSONObject("result")
    }

    /**
     * Takes the text after the first "rsid=" up to the next ';' or the end. This is null when no
     * cookie is set for the base URL, and if the cookie has no "rsid=", substringAfter returns the
     * whole string.
     */
    private val session get() = CookieManager.getInstance().getCookie(BaseUrls.BASE_URL)?.substringAfter("rsid=")?.substringBefore(";")

    /** Leaves the seed's bank user linked to no account, as each test finds it. */
    @After
    fun unlinkBankUser() {
        // Runs only when a session exists; a test that never signed in leaves nothing to detach.
        session?.let { idService("Rambler::Id::detach_external_account", JSONObject().put("rsid", it).put("id", "bank-4001")) }
    }

    /** Taps the bank button on the start page and hands back the bank's redirect; waits for a page load. */
    private fun bankLogin(): MainActivity {
        val controller = launchMainActivity()
        val activity = controller.get()
        // Marks the start page as visited, the state in which the last test shows the button.
        activity.pageVisited(START_PAGE)
        activity.findViewById<View>(R.id.loginSberbankBtn).performClick()
        // The intent started by the click is delivered back below as if it were the bank's
        // redirect.
        val redirect = shadowOf(activity).nextStartedActivity
        // Cleared so that the assertions see only the loads caused by the redirect.
        activity.page.loads.clear()
        controller.newIntent(redirect)
        // Handling the redirect involves the id service answering off the main looper, so the
        // looper is pumped until a load appears.
        awaitMain { activity.page.loads.isNotEmpty() }
        return activity
    }

    @Test
    fun `a bank login of an account with a confirmed mail address loads mail`() {
        // Creates a session through another provider and then links the bank user to it, so the
        // bank login lands on an existing account that has an email.
        val alice = idService("Rambler::Id::create_oauth2_web_session", JSONObject().put("provider", "vkontakte").put("access_token", "vk-token-alice"))
        idService("Rambler::Id::attach_external_account", JSONObject().put("rsid", alice.getString("rsid"))
            .put("credentials_name", "sber").put("code", "link-code").put("nonce", "mail-nonce"))

        // Exactly one load, of the base URL, and the session cookie then belongs to alice's
        // account.
        assertEquals(listOf(BaseUrls.BASE_URL), bankLogin().page.loads)
        val profile = idService("Rambler::Id::get_profile_info", JSONObject().put("rsid", session)).getJSONObject("profile")
        assertEquals("alice@rambler.ru", profile.getJSONObject("info").getString("email"))
    }

    @Test
    fun `a bank login of an account without one loads mail registration, and mail after it`() {
        // No account is linked, since @After detached it, so this bank user has no confirmed mail
        // address.
        val activity = bankLogin()
        assertEquals(listOf(BaseUrls.MAIL_REGISTRATION_URL), activity.page.loads)
        // Following the profile link after registration sends the app back to mail.
        activity.linkTapped(BaseUrls.PROFILE_URL)
        assertEquals(BaseUrls.BASE_URL, activity.page.loads.last())
    }

    @Test
    fun `the button shows only on the exact start page while signed out, and not over the keyboard`() {
        val activity = launchMainActivity().get()
        val webView = activity.bridge.webView
        // The button's parent container is what gets shown and hidden.
        val button = activity.findViewById<View>(R.id.loginSberbankBtn).parent as View
        val height = activity.resources.getDimensionPixelSize(R.dimen.sber_button_container_height)
        fun shownAt(url: String): Boolean {
            activity.pageVisited(url)
            // Each visit also checks the WebView's bottom margin: it equals the container height
            // while the button shows and is 0 while it is hidden.
            assertEquals(if (button.isVisible) height else 0, (webView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
            return button.isVisible
        }
        fun keyboard(bottom: Int): Boolean {
            // Delivers an IME inset with the given bottom height; a nonzero bottom acts as an open
            // keyboard and 0 as a closed one.
            webView.dispatchApplyWindowInsets(WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, bottom)).build().toWindowInsets())
            return button.isVisible
        }

        assertFalse(button.isVisible)
        assertTrue(shownAt(START_PAGE))
        // Opening the keyboard hides the button, and closing it shows the button again.
        assertEquals(listOf(false, true), listOf(keyboard(700), keyboard(0)))
        // Neither BASE_URL nor COMPOSE counts as the exact start page, so the button hides on
        // both.
        assertEquals(listOf(false, false), listOf(BaseUrls.BASE_URL, BaseUrls.COMPOSE).map(::shownAt))
        // Once the URL has hidden the button, closing the keyboard does not bring it back.
        assertFalse(keyboard(0))
        // With a session cookie set, even the start page hides the button.
        signInAs("s-1")
        assertFalse(shownAt(START_PAGE))
    }
}
