/*
 * Exercises the settings, download and event plugins through callPlugin, along with the theme
 * event the activity pushes into the page when night mode changes. A collector of its own is
 * started after the shared ones and registered as the tracker base URL, and the event test polls
 * it until the sent event arrives. The theme tests read the last script the WebView evaluated and
 * compare its payload with the theme the settings plugin reports. Preferences written before
 * launch set up the case where a theme is already saved.
 */
package ru.rambler.mail

import android.content.Context
import android.content.res.Configuration
import android.os.Looper
import android.webkit.CookieManager
import org.json.JSONObject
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import ru.rambler.mail.data.BaseUrls
import ru.talnozo.tracker.kraken.stub.CollectorStub

/**
 * M9 (theme event), M12 (settings, download plugins), M13 (tracker event). Own sandbox: the tracker
 * keeps the collector of its first send, App.onCreate's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["sandbox.mail.plugins"])
class SettingsPluginsTest {

    companion object {
        /**
         * Shared by all tests; the event test reads the fields this collector received.
         */
        private lateinit var collector: CollectorStub

        @BeforeClass
        @JvmStatic
        fun setUpClass() {
            startStandIns()
            // Registered after startStandIns, so its base URL is the one set last.
            collector = CollectorStub().start().useAsTrackerBaseUrl()
        }
    }

    /**
     * Gives an empty string when nothing has been evaluated yet, so the contains and endsWith
     * checks fail instead of throwing.
     */
    private fun MainActivity.js() = shadowOf(bridge.webView).lastEvaluatedJavascript.orEmpty()

    private fun ActivityController<MainActivity>.changeNightMode(night: Int) {
        val config = Configuration(get().resources.configuration)
        // Clears only the night bits of uiMode and ORs in the requested value, so the mode-type
        // bits stay as they were.
        config.uiMode = (config.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or night
        configurationChange(config)
        // Idled so that the work posted by the configuration change runs before the test reads the
        // script.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun MainActivity.systemTheme() =
        callPlugin("AndroidSettingsPlugin", "getSystemTheme").getJSONObject("data").getString("theme")

    @Test
    fun themeChangeWhileResumedSendsTheEventOnce() {
        val controller = launchMainActivity()
        val activity = controller.get()
        // At launch, no theme event has reached the page.
        assertFalse(activity.js().contains("androidThemeChanged"))
        assertEquals("LIGHT", activity.systemTheme())

        controller.changeNightMode(Configuration.UI_MODE_NIGHT_YES)
        // The script's tail is the event name, the window target and the new theme.
        assertTrue(activity.js().endsWith("(\"androidThemeChanged\", \"window\", {'theme': 'DARK'})"))
        assertEquals("DARK", activity.systemTheme())

        // A pause and resume followed by a repeat of the current mode leaves the last script
        // without the event, so an unchanged theme is not sent again.
        controller.pause().resume()
        controller.changeNightMode(Configuration.UI_MODE_NIGHT_YES)
        assertFalse(activity.js().contains("androidThemeChanged"))

        // Switching back to day mode sends LIGHT.
        controller.changeNightMode(Configuration.UI_MODE_NIGHT_NO)
        assertTrue(activity.js().endsWith("{'theme': 'LIGHT'})"))
        assertEquals("LIGHT", activity.systemTheme())
    }

    @Test
    fun anEmptySavedValueMapsToUnknown() {
        // A later start with the theme already saved: onResume emits nothing, so the observer maps
        // the flow's empty starting value, which names no theme.
        RuntimeEnvironment.getApplication().getSharedPreferences("mailSharedPreferences", Context.MODE_PRIVATE)
            .edit().putString("systemTheme", "LIGHT").commit()
        val controller = launchMainActivity()
        assertTrue(controller.get().js().endsWith("{'theme': 'UNKNOWN'})"))
        // The plugin still reports the saved theme, LIGHT, while the event carried UNKNOWN.
        assertEquals("LIGHT", controller.get().systemTheme())
    }

    @Test
    fun settingsAndDownloadPluginCalls() {
        val activity = launchMainActivity().get()
        val version = activity.callPlugin("AndroidSettingsPlugin", "getAppVersion").getJSONObject("data")
        // The version code and name of the build under test.
        assertEquals(listOf(2033216, "3.2.7"), listOf(version.getInt("appVersionCode"), version.getString("appVersionName")))

        // Cleared so that nextStartedActivity below returns the settings intent rather than
        // anything launched earlier.
        shadowOf(activity).clearNextStartedActivities()
        val opened = activity.callPlugin("AndroidSettingsPlugin", "openNotificationSettings", JSONObject().put("openSettings", true))
        assertTrue(opened.getBoolean("success"))
        val settings = shadowOf(activity).nextStartedActivity
        // The intent opens the app notification settings screen and names this package in the
        // extra.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        assertEquals(activity.packageName, settings.getStringExtra("android.provider.extra.APP_PACKAGE"))

        val echo = activity.callPlugin("DownloadPlugin", "echo", JSONObject().put("value", "ping"))
        assertEquals("ping", echo.getJSONObject("data").getString("value"))
        // Without options the echo still succeeds, but its data has no value key.
        val noValue = activity.callPlugin("DownloadPlugin", "echo")
        assertTrue(noValue.getBoolean("success"))
        assertFalse(noValue.getJSONObject("data").has("value"))

        // Plants a session cookie so that removeAuth has something to clear; afterwards, no cookie
        // is left for the base URL.
        CookieManager.getInstance().setCookie(BaseUrls.BASE_URL, "rsid=session-3")
        assertTrue(activity.callPlugin("DownloadPlugin", "removeAuth").getBoolean("success"))
        assertNull(CookieManager.getInstance().getCookie(BaseUrls.BASE_URL))
    }

    @Test
    fun sendCustomEventReachesTheCollector() {
        val activity = launchMainActivity().get()
        // params goes as a JSON string, not as a nested object.
        val options = JSONObject().put("event", "open_letter").put("params", "{\"folder\":\"inbox\"}")
        assertTrue(activity.callPlugin("YandexMetrica", "sendCustomEvent", options).getBoolean("success"))

        // Delivery happens off the main thread, so the looper is pumped and the collector is
        // polled for up to 20 seconds.
        val deadline = System.currentTimeMillis() + 20_000
        var sent: Map<String, String>? = null
        while (sent == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            // Picks the first received event with this name and ignores any other events the
            // collector holds.
            sent = collector.receivedFields().firstOrNull { it["event_name"] == "open_letter" }
        }
        // If nothing arrived before the deadline, sent!! throws here; otherwise the event must go
        // out as type cv.
        assertEquals("cv", sent!!["event_type"])
        // The params string reaches the collector nested under the event name as its key.
        assertEquals("{\"folder\":\"inbox\"}", JSONObject(sent["params"]!!).getString("open_letter"))
    }
}
