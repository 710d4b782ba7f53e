package ru.talnozo.tracker.kraken

import android.app.Application
import kotlinx.coroutines.runBlocking
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.talnozo.tracker.kraken.data.model.ecommerce.ECommerceAction
import ru.talnozo.tracker.kraken.data.model.ecommerce.ECommerceEvent
import ru.talnozo.tracker.kraken.data.model.ecommerce.ECommerceProduct
import ru.talnozo.tracker.kraken.data.model.ecommerce.ECommercePromo
import ru.talnozo.tracker.kraken.di.CookieManager
import ru.talnozo.tracker.kraken.di.Kraken
import ru.talnozo.tracker.kraken.di.SessionModule
import ru.talnozo.tracker.kraken.stub.CollectorStub

/**
 * The sending jobs against the stand-in collector, in a sandbox of their own (see
 * KrakenActivateTest). The tracker fixes its collector address at its first send, so one collector
 * serves the sandbox; each test activates again, which the tracker allows, and reads only the events
 * it caused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["sandbox.kraken.tracking"])
class KrakenTrackingTest {

    companion object {
        /**
         * The collector is started on first use and shared by every test in the class.
         */
        private val server = lazy { CollectorStub().start() }

        @JvmStatic
        @AfterClass
        fun closeCollector() {
            // The isInitialized check closes the collector only if it was started, rather than
            // starting one just to close it.
            if (server.isInitialized()) server.value.close()
        }
    }

    /**
     * A getter, so each use goes through the lazy and gets the same collector.
     */
    private val collector get() = server.value

    @Before
    fun activate() {
        // This is called before every test because dropTheSetting clears
        // CollectorStub.BASE_URL_PROPERTY after every test.
        collector.useAsTrackerBaseUrl()
        // Activating again is allowed. idle waits for the activation's coroutines, and clear then
        // drops anything the activation sent.
        Kraken.activate(RuntimeEnvironment.getApplication(), SETTINGS)
        idle()
        collector.clear()
    }

    @After
    fun dropTheSetting() {
        System.clearProperty(CollectorStub.BASE_URL_PROPERTY)
    }

    @Test
    fun trackPageView() {
        // Both events carry the screen name and URL as fields, and their meta JSON repeats the URL
        // and adds the title.
        Kraken.trackPageView("InboxActivity", "app://mail/inbox", "Inbox")
        collector.sent().forEach {
            assertEquals(listOf("base", "page_view", "InboxActivity", "app://mail/inbox"),
                listOf(it["event_type"], it["event_name"], it["screen_name"], it["url"]))
            val meta = json(it["meta"]).asJsonObject
            assertEquals(listOf("app://mail/inbox", "Inbox"), listOf(meta["url"].asString, meta["title"].asString))
        }
    }

    @Test
    fun trackEventWithAndWithoutParams() {
        // The params are compared as parsed JSON, so key order does not matter.
        Kraken.trackEvent("open_letter", mapOf("folder" to "inbox", "unread" to "3"))
        collector.sent().forEach {
            assertEquals(listOf("cv", "open_letter"), listOf(it["event_type"], it["event_name"]))
            assertEquals(json("""{"folder":"inbox","unread":"3"}"""), json(it["params"]))
        }
        // An empty map is sent as the literal string "{}".
        Kraken.trackEvent("refresh", emptyMap())
        collector.sent().forEach {
            assertEquals(listOf("cv", "refresh", "{}"), listOf(it["event_type"], it["event_name"], it["params"]))
        }
    }

    @Test
    fun trackDeepLink() {
        // For a deep link, the URL goes inside meta rather than into the url field.
        Kraken.trackDeepLink("mail://letter/42")
        collector.sent().forEach {
            assertEquals(listOf("base", "deeplink"), listOf(it["event_type"], it["event_name"]))
            assertEquals(json("""{"url":"mail://letter/42"}"""), json(it["meta"]))
        }
    }

    @Test
    fun trackEcomSendsTheJsonOfECommerceEvent() {
        // The revenue of 21 is set explicitly on the action; it matches 10.5 times 2, but the test
        // does not rely on that.
        val product = ECommerceProduct("sku1").setName("Book").setPrice(10.5).setQuantity(2)
        Kraken.trackEcom("purchase", ECommerceEvent.setParams("RUB", listOf(product), ECommerceAction("o1").setRevenue(21)))
        collector.sent().forEach {
            assertEquals(listOf("ec", "purchase"), listOf(it["event_type"], it["event_name"]))
            assertEquals(json("""{"currencyCode":"RUB","products":[{"id":"sku1","name":"Book","price":10.5,
                "quantity":2}],"actionField":{"id":"o1","revenue":21}}"""), json(it["params"]))
        }
        // The promo variant puts "promotions" where the product variant puts "products" and
        // "actionField".
        Kraken.trackEcom("promo_view", ECommerceEvent.setPromoParams("RUB", listOf(ECommercePromo("pr1").setName("Sale"))))
        collector.sent().forEach {
            assertEquals("promo_view", it["event_name"])
            assertEquals(json("""{"currencyCode":"RUB","promotions":[{"id":"pr1","name":"Sale"}]}"""), json(it["params"]))
        }
    }

    @Test
    fun getDataGivesTheIdsTheEventsCarry() {
        Kraken.trackEvent("probe")
        val events = collector.sent()
        // getData blocks on work that ends on the main looper, so it runs on its own thread (see
        // getDataOffMainThread).
        val data = json(getDataOffMainThread()).asJsonObject
        // sent() checks that top100_id starts with "t1.<project>.", so its second dot-separated
        // part is the project id; for example, "t1.p1.x" gives "p1".
        val project = data["top100_id"].asString.split(".")[1]
        val event = events.single { it["project_id"] == project }
        // Each pair maps a getData key to the event field holding the same value; only dvc_mdl and
        // model differ in name.
        for ((key, field) in listOf("session_id" to "session_id", "top100_id" to "top100_id",
                "static_id" to "static_id", "app_set_id" to "app_set_id", "dvc_mdl" to "model")) {
            assertEquals(key, event[field], data[key].asString)
        }
        // These two device values are fixed strings in the getData result.
        assertEquals(listOf("android", "3"), listOf(data["dvc_type"].asString, data["dvcid_type"].asString))
    }

    @Test
    fun cookiesTheCollectorSetsAreSentBack() {
        Kraken.trackEvent("first")
        idle()
        Kraken.trackEvent("second")
        idle()
        val requests = collector.received()
        // Two calls times two projects give four requests. Only the first one goes without a
        // cookie, and the three after it all send back the kraken_uid the collector assigned in
        // reply to it.
        assertEquals(4, requests.size)
        assertTrue(requests[0].cookieHeaders.isEmpty())
        requests.drop(1).forEach { request ->
            assertTrue(request.cookieHeaders.any { it.startsWith("kraken_uid=${requests[0].visitorId};") })
        }
    }

    @Test
    fun aCookieSetAgainReplacesTheKeptOneAndAClearedOneIsNotSent() {
        // The tracker's cookie jar is tested directly, without sending anything through Kraken.
        val jar = CookieManager()
        val url = collector.baseUrl.toHttpUrl()
        fun cookies(vararg headers: String) = headers.map { Cookie.parse(url, it)!! }
        jar.saveFromResponse(url, cookies("kraken_uid=a; Path=/", "segment=7; Path=/"))
        // The second save replaces kraken_uid=a with b and removes segment because of Max-Age=0,
        // so only kraken_uid=b is loaded.
        jar.saveFromResponse(url, cookies("kraken_uid=b; Path=/", "segment=; Path=/; Max-Age=0"))
        assertEquals(listOf("kraken_uid=b"), jar.loadForRequest(url).map { "${it.name}=${it.value}" })
    }

    @Test
    fun sessionCountsEventsAndRenewsAfterThirtyIdleMinutes() {
        Kraken.trackEvent("one")
        val one = collector.sent()
        Kraken.trackEvent("two")
        val two = collector.sent()
        val numbers = (one + two).map { it["session_event_number"]!!.toLong() }
        // The four events of the two calls carry event numbers rising by one in arrival order; for
        // example, 5, 6, 7 and 8.
        assertEquals((0L..3L).map { numbers[0] + it }, numbers)
        assertEquals(one.map { it["session_id"] }.toSet(), two.map { it["session_id"] }.toSet())

        val sessions = SessionModule.sessionInteractor
        val old = runBlocking { sessions.loadSession("p1") }
        // Moving lastTime back by 30 minutes and 1 ms puts p1 just past the idle limit. For
        // example, 1_000_000_000 becomes 998_199_999.
        runBlocking { sessions.saveSession("p1", old.copy(lastTime = old.lastTime - 30 * 60_000 - 1)) }
        Kraken.trackEvent("three")
        val three = collector.sent().associateBy { it["project_id"] }
        // p1 gets a new session whose number is the old counter plus one, and its event number
        // starts again at 1.
        assertNotEquals(old.sessionId, three["p1"]!!["session_id"])
        assertEquals(listOf("${old.sessionCounter + 1}", "1"),
            listOf(three["p1"]!!["session_number"], three["p1"]!!["session_event_number"]))
        // p2's session was not moved back, so it is kept.
        assertEquals(two.single { it["project_id"] == "p2" }["session_id"], three["p2"]!!["session_id"])

        // A page view that starts a session is its first event.
        val last = runBlocking { sessions.loadSession("p1") }
        // The session is expired again so that this page view starts a new one; the event counter
        // then reads 1.
        runBlocking { sessions.saveSession("p1", last.copy(lastTime = last.lastTime - 30 * 60_000 - 1)) }
        Kraken.trackPageView("InboxActivity", "app://mail/inbox", "Inbox")
        collector.sent()
        assertEquals(1L, runBlocking { sessions.loadSession("p1") }.eventCounter)
    }
}
