/*
 * Tests the flexible update offer at MainActivity start, using the store manager from
 * AppUpdateManagerFactory and its controls such as userRejectsUpdate and downloadCompletes. start
 * launches MainActivity, idles the main looper and reports whether the store's confirmation dialog
 * is showing. The time of the last decline is kept under lastUpdateOffer in mailSharedPreferences,
 * and declinedAgo backdates it. Every launched controller is kept in started so that tearDown can
 * destroy them and reset the store to having no update.
 */
package ru.rambler.mail

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** M7: the Play Store's flexible update offered at start, paused 7 days after a decline, completed from the snackbar. */
@RunWith(RobolectricTestRunner::class)
class InAppUpdateTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun setUpClass() = startStandIns()

        val DAY = TimeUnit.DAYS.toMillis(1)
    }

    private val store = AppUpdateManagerFactory.create(RuntimeEnvironment.getApplication())
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mailSharedPreferences", Context.MODE_PRIVATE)
    private val started = mutableListOf<ActivityController<MainActivity>>()

    /** The app started; returns whether the store's update dialog came up. */
    private fun start(): Boolean {
        started += launchMainActivity()
        shadowOf(Looper.getMainLooper()).idle()
        return store.isConfirmationDialogVisible
    }

    private fun declinedAgo(millis: Long) = prefs.edit().putLong("lastUpdateOffer", System.currentTimeMillis() - millis).commit()

    @After
    fun tearDown() {
        started.forEach { it.pause().stop().destroy() }
        store.setUpdateNotAvailable()
    }

    @Test
    fun `a declined offer is stored and not made again at the next start`() {
        store.setUpdateAvailable(2033217, AppUpdateType.FLEXIBLE)
        assertTrue(start())
        store.userRejectsUpdate()
        // Request code 1 with RESULT_CANCELED reaches the activity after the decline, and the
        // activity records the current time.
        shadowOf(started[0].get()).callOnActivityResult(1, Activity.RESULT_CANCELED, null)
        // The stored time must lie within a minute of now.
        assertEquals(System.currentTimeMillis().toDouble(), prefs.getLong("lastUpdateOffer", 0).toDouble(), 60_000.0)
        assertFalse(start())
    }

    @Test
    fun `an update accepted a week after a decline downloads and the restart snackbar completes it`() {
        store.setUpdateAvailable(2033217, AppUpdateType.FLEXIBLE)
        // A decline seven days and one minute ago is just past the pause, so the offer is made.
        declinedAgo(7 * DAY + 60_000)
        assertTrue(start())
        store.userAcceptsUpdate()
        store.downloadStarts()
        store.downloadCompletes()
        // Idling lets the completed download reach the activity and show the restart snackbar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val activity = started[0].get()
        val text = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals("The update is downloaded", text.text.toString())
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_action).performClick()
        assertTrue(store.isInstallSplashScreenVisible)
        store.installCompletes()
    }

    @Test
    fun `no offer within 7 days of a decline, nor without a flexible update`() {
        store.setUpdateAvailable(2033217, AppUpdateType.FLEXIBLE)
        // A minute short of seven days still suppresses the offer.
        declinedAgo(7 * DAY - 60_000)
        assertFalse(start())
        // With no stored decline, neither an IMMEDIATE-only update nor the absence of any update
        // brings up the dialog.
        prefs.edit().clear().commit()
        store.setUpdateAvailable(2033217, AppUpdateType.IMMEDIATE)
        assertFalse(start())
        store.setUpdateNotAvailable()
        assertFalse(start())
    }
}
