/*
 * Checks, under Robolectric, that the auth SDK started by AuthSdkStandIn.start with a
 * configuration block gives each live activity one cached manager, refuses both an activity listed
 * in ignoreActivities and a destroyed activity, and sends each login result to the receivers
 * subscribed at that moment. A single test runs three email logins that are cancelled with Back,
 * changes the set of subscribers between them, and then compares what each Recorder collected. The
 * stub assigned in the test is closed in tearDown.
 */
package ru.rambler.auth

import android.app.Application
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.rambler.auth.AuthSdkStandIn.Recorder
import ru.rambler.auth.AuthSdkStandIn.Screen
import ru.rambler.auth.stub.IdServiceStub

/** A1: init with the DSL, a manager per activity, receivers subscribed and unsubscribed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RamblerAuthSdkInitTest {

    class IgnoredActivity : FragmentActivity()

    private lateinit var stub: IdServiceStub

    @After
    fun tearDown() = stub.close()

    @Test
    fun `init gives each activity a manager that reports to the subscribed receivers`() {
        // As the app calls it: the bank provider only (plus two system settings).
        stub = AuthSdkStandIn.start {
            systemConfig(isSaveLastResult = true, ignoreActivities = listOf(IgnoredActivity::class))
            sberProvider.oidc2app("client", "nonce", "state", "mailsber://auth", "mailsber://tab/", "sberbank_v2")
        }
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val host = controller.get()
        val manager = RamblerAuthSdk.get(host)
        // Two calls for the same live activity return the very same manager instance.
        assertSame(manager, RamblerAuthSdk.get(host))
        val ignored = Robolectric.buildActivity(IgnoredActivity::class.java).setup().get()
        assertThrows(IllegalStateException::class.java) { RamblerAuthSdk.get(ignored) }

        // Back on the web screen ends it with CANCEL_AUTH (A2).
        fun loginAndGoBack() {
            manager.login.email()
            Screen(host).apply { activity.onBackPressed() }.returnResult()
        }
        val first = Recorder()
        val second = Recorder()
        val late = Recorder()
        RamblerAuthSdk.subscribeToResult(first)
        // first subscribes twice but still records one event per login, so a repeated subscription
        // does not double its events.
        RamblerAuthSdk.subscribeToResult(first)
        RamblerAuthSdk.subscribeToResult(second)
        loginAndGoBack()
        RamblerAuthSdk.unsubscribe(second)
        loginAndGoBack()
        RamblerAuthSdk.unsubscribeAll()
        loginAndGoBack()
        // isSaveLastResult: a receiver subscribing later gets the last result.
        RamblerAuthSdk.subscribeToResult(late)

        // Each Recorder keeps one string per result. first sees logins one and two, second sees
        // only the first, and no receiver sees the third after unsubscribeAll except late, which
        // gets that third result replayed when it subscribes.
        val cancel = "failure CANCEL_AUTH Login null false"
        assertEquals(listOf(cancel, cancel), first.events)
        assertEquals(listOf(cancel), second.events)
        assertEquals(listOf(cancel), late.events)

        controller.destroy()
        // After destroy, the activity no longer has a manager and get throws again.
        assertThrows(IllegalStateException::class.java) { RamblerAuthSdk.get(host) }
    }
}
