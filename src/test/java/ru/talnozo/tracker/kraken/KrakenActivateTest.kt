package ru.talnozo.tracker.kraken

import android.app.Activity
import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.talnozo.tracker.kraken.di.Kraken
import ru.talnozo.tracker.kraken.stub.CollectorStub

/**
 * Kraken keeps, for the life of a Robolectric sandbox, the first activated Application (where its
 * lifecycle callbacks go), the activated flag and the collector address. Robolectric shares a
 * sandbox between classes with the same instrumentation; naming a package no class is in gives this
 * class one of its own, so it starts from a never-activated tracker whatever ran before.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["sandbox.kraken.activate"])
class KrakenActivateTest {

    private val collector = CollectorStub().start().useAsTrackerBaseUrl()

    @After
    fun closeCollector() {
        collector.close()
        System.clearProperty(CollectorStub.BASE_URL_PROPERTY)
    }

    @Test
    fun activateSendsFirstLaunchOnceAndAutoTrackingFollowsTheSwitch() {
        val calls = listOf<() -> Unit>({ Kraken.trackEvent("e") }, { Kraken.trackPageView("A") },
            { Kraken.trackDeepLink("app://a") }, { Kraken.trackEcom("e", "{}") }, { Kraken.firstLaunch() },
            { Kraken.enableActivityAutoTracking() }, { Kraken.disableActivityAutoTracking() })
        calls.forEach { assertThrows(IllegalStateException::class.java) { it() } }

        val app = RuntimeEnvironment.getApplication()
        Kraken.activate(app, SETTINGS)
        idle()
        // The first created activity sends first_open, in the one session started per entry.
        Robolectric.buildActivity(Activity::class.java).setup()
        collector.sent().forEach {
            assertEquals(listOf("base", "first_open", "1"),
                listOf(it["event_type"], it["event_name"], it["session_number"]))
        }
        // Neither a second first_open nor, with auto tracking off, a page view.
        Robolectric.buildActivity(Activity::class.java).setup()
        idle()
        assertTrue(collector.received().isEmpty())

        Kraken.enableActivityAutoTracking()
        Robolectric.buildActivity(Activity::class.java).setup()
        collector.sent().forEach {
            assertEquals(listOf("page_view", "Activity", "app://${app.packageName}.Application/Activity"),
                listOf(it["event_name"], it["screen_name"], it["url"]))
        }
        Kraken.disableActivityAutoTracking()
        Robolectric.buildActivity(Activity::class.java).setup()
        idle()
        assertTrue(collector.received().isEmpty())
    }
}
