// Stand-in for the tracker's collector: the analytics server that takes each event as
// `POST /cnt/v2/` with form fields under the base URL in ru.talnozo.tracker.kraken.di.NetworkModule
// (https://analytics-api.example/), which can't be had here. It is a JDK HttpServer on 127.0.0.1 with
// an ephemeral port that keeps every event in memory, answers with a small JSON body and sets a
// visitor cookie as a collector would (a new id for a request without it, the same id again for one
// that sends it back). The tracker is pointed at it with the Java system property
// `kraken.baseUrl` (see useAsTrackerBaseUrl); without the property the tracker keeps its own address.
package ru.talnozo.tracker.kraken.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.UUID

class CollectorStub : AutoCloseable {

    /**
     * One received event: its form fields in the order sent, the Cookie headers of the request and
     * the visitor id the answer's cookie carried.
     */
    data class Received(
        val fields: Map<String, String>,
        val cookieHeaders: List<String>,
        val visitorId: String
    )

    private val lock = Object()
    private val received = ArrayList<Received>()
    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getByName(HOST), 0), 0)

    init {
        server.createContext(PATH) { exchange -> handle(exchange) }
    }

    val port: Int get() = server.address.port

    /** Base URL to give the tracker, ending with a slash as Retrofit needs. */
    val baseUrl: String get() = "http://$HOST:$port/"

    fun start(): CollectorStub {
        server.start()
        return this
    }

    /** Sets the `kraken.baseUrl` property to this server; it must be set before the tracker's first send. */
    fun useAsTrackerBaseUrl(): CollectorStub {
        System.setProperty(BASE_URL_PROPERTY, baseUrl)
        return this
    }

    /** Every event received so far, oldest first. */
    fun received(): List<Received> = synchronized(lock) { ArrayList(received) }

    /** The form fields of every event received so far. */
    fun receivedFields(): List<Map<String, String>> = received().map { it.fields }

    /** The Cookie headers of every request so far, one list per request. */
    fun cookieHeaders(): List<List<String>> = received().map { it.cookieHeaders }

    /**
     * Waits until at least [count] events have arrived (the tracker sends from its own coroutines)
     * and returns them all; throws if they do not come within [timeoutMillis].
     */
    fun awaitReceived(count: Int, timeoutMillis: Long = 10_000): List<Received> {
        val deadline = System.currentTimeMillis() + timeoutMillis
        synchronized(lock) {
            while (received.size < count) {
                val left = deadline - System.currentTimeMillis()
                if (left <= 0) {
                    throw AssertionError("collector got ${received.size} of $count events in $timeoutMillis ms")
                }
                lock.wait(left)
            }
            return ArrayList(received)
        }
    }

    /** Forgets what was received (issued visitor ids stay valid: they live in the cookie). */
    fun clear() {
        synchronized(lock) { received.clear() }
    }

    override fun close() {
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val path = it.requestURI.path
            if (path != PATH && path != PATH.trimEnd('/')) {
                it.sendResponseHeaders(404, -1)
                return
            }
            if (it.requestMethod != "POST") {
                it.sendResponseHeaders(405, -1)
                return
            }
            val body = it.requestBody.readBytes().toString(StandardCharsets.UTF_8)
            val fields = parseForm(body)
            val cookieHeaders = it.requestHeaders["Cookie"].orEmpty()
            val visitorId = findVisitorId(cookieHeaders) ?: UUID.randomUUID().toString().replace("-", "")

            synchronized(lock) {
                received.add(Received(fields, cookieHeaders, visitorId))
                lock.notifyAll()
            }

            val answer = "{\"status\":\"ok\"}".toByteArray(StandardCharsets.UTF_8)
            it.responseHeaders.add("Set-Cookie", "$COOKIE_NAME=$visitorId; Path=/; Max-Age=$COOKIE_MAX_AGE_SECONDS")
            it.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            it.sendResponseHeaders(200, answer.size.toLong())
            it.responseBody.write(answer)
        }
    }

    private fun parseForm(body: String): Map<String, String> {
        val fields = LinkedHashMap<String, String>()
        if (body.isEmpty()) return fields
        for (pair in body.split("&")) {
            val at = pair.indexOf('=')
            val name = if (at < 0) pair else pair.substring(0, at)
            val value = if (at < 0) "" else pair.substring(at + 1)
            fields[URLDecoder.decode(name, "UTF-8")] = URLDecoder.decode(value, "UTF-8")
        }
        return fields
    }

    /** Reads the visitor id from any `name=value` pair of the Cookie headers. */
    private fun findVisitorId(cookieHeaders: List<String>): String? = cookieHeaders
        .flatMap { it.split(";") }
        .map { it.trim() }
        .firstOrNull { it.startsWith("$COOKIE_NAME=") }
        ?.substringAfter("=")
        ?.takeIf { it.isNotEmpty() }

    companion object {
        const val BASE_URL_PROPERTY = "kraken.baseUrl"
        const val PATH = "/cnt/v2/"
        const val COOKIE_NAME = "kraken_uid"
        private const val HOST = "127.0.0.1"
        private const val COOKIE_MAX_AGE_SECONDS = 31536000
    }
}
