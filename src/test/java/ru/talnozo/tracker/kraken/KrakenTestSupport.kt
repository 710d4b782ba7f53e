package ru.talnozo.tracker.kraken

import android.os.Looper
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.util.concurrent.FutureTask
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import ru.talnozo.tracker.kraken.data.model.KrakenSettings
import ru.talnozo.tracker.kraken.di.Kraken
import ru.talnozo.tracker.kraken.di.LibraryModule
import ru.talnozo.tracker.kraken.di.SessionModule
import ru.talnozo.tracker.kraken.stub.CollectorStub

/** Two projects: one with every setting the events carry, one as the app builds it. */
internal val SETTINGS = listOf(
    KrakenSettings("p1", userId = "u1", publisherId = "pub1", publisherScope = "scope1",
        emailSha256Hash = "mail#", phoneSha256Hash = "phone#"),
    KrakenSettings.Builder("p2").build()
)

internal fun json(text: String?): JsonElement = JsonParser.parseString(text)

/** Idles the main looper (the app-set id lookup ends there) until the tracker's coroutines are done. */
internal fun idle() = idleMainLooperWhile { LibraryModule.sdkCoroutineScope.coroutineContext.job.children.any() }

/** Kraken.getData() blocks its thread on work that ends on the main looper: run it beside it. */
internal fun getDataOffMainThread(): String {
    val task = FutureTask { Kraken.getData() }
    Thread(task).start()
    idleMainLooperWhile { !task.isDone }
    return task.get()
}

private fun idleMainLooperWhile(busy: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 30_000
    do {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
        check(System.currentTimeMillis() < deadline) { "tracker still busy" }
    } while (busy())
}

/**
 * The events the collector got since the last call, in arrival order, after checking the rules every
 * sending job shares: one event per settings entry, each with its project's stored session and
 * top100 id and with the settings of its own entry.
 */
internal fun CollectorStub.sent(): List<Map<String, String>> {
    idle()
    val events = receivedFields().also { clear() }
    assertEquals(listOf("p1", "p2"), events.map { it["project_id"]!! }.sorted())
    for (event in events) {
        val project = event["project_id"]!!
        val session = runBlocking { SessionModule.sessionInteractor.loadSession(project) }
        assertEquals(session.sessionId, event["session_id"])
        assertTrue(event["top100_id"]!!.startsWith("t1.$project."))
    }
    val (p1, p2) = events.sortedBy { it["project_id"] }
    assertEquals(listOf("u1", "pub1", "scope1", "mail#", "phone#"),
        listOf("auth_uid", "publisher_uid", "publisher_uid_scope", "email_hash", "phone_hash").map { p1[it] })
    assertNull(p2["auth_uid"])
    return events
}
