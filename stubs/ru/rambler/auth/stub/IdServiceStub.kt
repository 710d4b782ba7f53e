// Stand-in for the two servers the auth SDK (ru.rambler.auth) talks to and that can't be had here:
// the id service (JSON-RPC, `POST <base>/jsonrpc`, base https://id.rambler.ru/) and the avatar
// service (`POST <base>/rpc` with the session in a "Cookie: rsid=..." header, multipart
// `POST <base>/upload`, base https://avatars.rambler.ru/). It is a JDK HttpServer on 127.0.0.1 with
// an ephemeral port that serves both paths, keeping accounts, sessions, profiles, contacts (emails
// and phones), linked social profiles, avatars, rate-limit passes, phone orders and session-copy
// requests in memory, seeded from id_service_seed.json beside this file. It answers each RPC method
// the SDK sends from that state, with `{"result": {...}}`, and failures as
// `{"result": {"error": {"errno": N, "strerror": "..."}}}` (unknown or expired rsid, unknown token,
// full avatar list = errno -5, ...); an upload over the size limit gets HTTP 413.
// Session methods create a session for a provider token (the seed's externalProfiles) or for a bank
// authorization code (any unused code sent with a nonce, exchanged for the seed's bankUser), tied
// to the account the profile is linked to, or to a new account made for it.
// The SDK is pointed at it with the Java system property `auth.sdk.baseUrl` (useAsAuthSdkBaseUrl);
// without the property the SDK keeps its own addresses.
package ru.rambler.auth.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.SecureRandom

class IdServiceStub(seedFile: File = File(DEFAULT_SEED_PATH)) : AutoCloseable {

    private class RpcError(val errno: Int, message: String) : Exception(message)

    private class Contact(
        val type: String,
        val value: String,
        val createdAt: Long,
        var confirmedAt: Long?,
        val ip: String
    )

    private class Avatar(
        val id: String,
        val key: String,
        val md5: String,
        val mimeType: String,
        val bytes: ByteArray,
        val ctime: Long,
        var active: Boolean
    )

    private class Account(
        val id: String,
        val login: String,
        val password: String?,
        val type: String,
        val ctime: Long
    ) {
        var firstname: String? = null
        var lastname: String? = null
        var gender: String? = null
        var birthdate: Long? = null
        var geoid: String? = null
        var passwordChangedAt: Long? = null
        val contacts = ArrayList<Contact>()
        val avatars = LinkedHashMap<String, Avatar>()
    }

    private class ExternalProfile(
        val provider: String,
        val token: String?,
        val extUid: String,
        val firstname: String?,
        val lastname: String?,
        val email: String?,
        val nickname: String?,
        val gender: String?,
        var accountId: String?
    )

    private class Session(
        val rsid: String,
        val accountId: String,
        val credentialsType: String,
        val credentialsSubtype: String,
        val credentialsAccount: String,
        val externalUid: String?,
        val ctime: Long,
        var expiresAt: Long,
        val ip: String,
        val userAgent: String?,
        val deletionKey: String
    )

    private class Pass(
        val passId: String,
        val passValue: String,
        val method: String,
        val phone: String,
        val call: Int,
        var used: Boolean = false
    )

    private class PhoneOrder(
        val orderId: String,
        val code: String,
        val phone: String,
        var used: Boolean = false
    )

    private class CopyRequest(
        val token: String,
        val domain: String,
        val ip: String,
        val userAgent: String,
        val ctime: Long,
        var status: String? = null,
        var copiedRsid: String? = null
    )

    private val lock = Object()
    private val random = SecureRandom()
    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getByName(HOST), 0), 0)

    private val sessionTtl: Long
    private val avatarLimit: Int
    private val avatarMaxBytes: Int
    private val smsCodeLength: Int
    private val accounts = LinkedHashMap<String, Account>()
    private val externalProfiles = ArrayList<ExternalProfile>()
    private val bankUser: ExternalProfile
    private val usedBankCodes = HashSet<String>()
    private val sessions = HashMap<String, Session>()
    private val passes = HashMap<String, Pass>()
    private val orders = HashMap<String, PhoneOrder>()
    private val smsInbox = HashMap<String, String>()
    private val copyRequests = LinkedHashMap<String, CopyRequest>()
    private var nextAccountId = 1
    private var nextAvatarId = 1

    init {
        val seed = JsonParser.parseString(seedFile.readText()).asJsonObject
        val now = now()
        sessionTtl = seed.long("sessionTtl") ?: 2_592_000L
        avatarLimit = seed.long("avatarLimit")?.toInt() ?: 3
        avatarMaxBytes = seed.long("avatarMaxBytes")?.toInt() ?: 1_048_576
        smsCodeLength = seed.long("smsCodeLength")?.toInt() ?: 6
        seed.array("accounts").forEach { element ->
            val a = element.asJsonObject
            val account = Account(a.str("id")!!, a.str("login")!!, a.str("password"), a.str("type") ?: "general", now)
            account.firstname = a.str("firstname")
            account.lastname = a.str("lastname")
            account.gender = a.str("gender")
            account.birthdate = a.long("birthdate")
            account.geoid = a.str("geoid")
            account.passwordChangedAt = if (account.password != null) now else null
            a.getAsJsonObject("emails")?.let { emails ->
                emails.array("confirmed").forEach { account.contacts.add(Contact("email", it.asString, now, now, HOST)) }
                emails.array("unconfirmed").forEach { account.contacts.add(Contact("email", it.asString, now, null, HOST)) }
            }
            a.array("phones").forEach { account.contacts.add(Contact("phone", it.asString, now, now, HOST)) }
            a.array("avatars").forEach {
                val avatar = it.asJsonObject
                addAvatar(
                    account,
                    avatar.str("id")!!,
                    avatar.str("mimeType") ?: "image/png",
                    (avatar.str("data") ?: "").toByteArray(StandardCharsets.UTF_8),
                    avatar.bool("active")
                )
            }
            accounts[account.id] = account
            nextAccountId = maxOf(nextAccountId, (account.id.toIntOrNull() ?: 0) + 1)
        }
        seed.array("externalProfiles").forEach { externalProfiles.add(externalProfile(it.asJsonObject)) }
        bankUser = externalProfile(seed.getAsJsonObject("bankUser"))
        seed.array("sessionCopyRequests").forEach {
            val r = it.asJsonObject
            copyRequests[r.str("token")!!] = CopyRequest(r.str("token")!!, r.str("domain")!!, r.str("ip")!!, r.str("userAgent")!!, now)
        }

        server.createContext("/jsonrpc") { exchange -> handle(exchange) { body -> idService(body, exchange) } }
        server.createContext("/rpc") { exchange -> handle(exchange) { body -> avatarService(body, exchange) } }
        server.createContext("/upload") { exchange -> handle(exchange) { body -> upload(body, exchange) } }
    }

    val port: Int get() = server.address.port

    /**
     * The base URL of both services, e.g. "http://127.0.0.1:40123/".
     */
    val baseUrl: String get() = "http://$HOST:$port/"

    fun start(): IdServiceStub = apply { server.start() }

    /**
     * Points the auth SDK's two base URLs at this stub (read when RamblerAuthSdk.init runs).
     */
    fun useAsAuthSdkBaseUrl(): String {
        System.setProperty(BASE_URL_PROPERTY, baseUrl)
        return baseUrl
    }

    override fun close() {
        server.stop(0)
    }

    /**
     * What a successful sign-in on the id site's login page does: a new session for the account
     * with this login and password. Its rsid is the value of the "rsid" cookie the page sets.
     */
    fun createWebSession(login: String, password: String, userAgent: String? = null): String = synchronized(lock) {
        val account = accounts.values.find { it.login == login && it.password != null && it.password == password }
            ?: throw IllegalArgumentException("wrong login or password")
        newSession(account, "password", "", login, null, HOST, userAgent).rsid
    }

    /**
     * Login of the account a live session belongs to, or null for an unknown or ended session.
     */
    fun sessionAccount(rsid: String): String? = synchronized(lock) {
        liveSession(rsid)?.let { accounts[it.accountId]?.login }
    }

    /**
     * The last code "sent" by SMS (or call) to this phone by a phone order.
     */
    fun smsCode(phone: String): String? = synchronized(lock) { smsInbox[phone] }

    /**
     * "accepted", "rejected" or null (still pending) for a session-copy request.
     */
    fun sessionCopyStatus(token: String): String? = synchronized(lock) { copyRequests[token]?.status }

    // ---- HTTP ----

    private fun handle(exchange: HttpExchange, answer: (ByteArray) -> JsonObject) {
        exchange.use {
            if (exchange.requestMethod != "POST") {
                send(exchange, 405, "text/plain", "POST only".toByteArray())
                return
            }
            val body = exchange.requestBody.readBytes()
            val result = try {
                synchronized(lock) { answer(body) }
            } catch (e: RpcError) {
                JsonObject().apply {
                    add("error", JsonObject().apply {
                        addProperty("errno", e.errno)
                        addProperty("strerror", e.message)
                    })
                }
            } catch (e: HttpFailure) {
                send(exchange, e.status, "text/plain", (e.message ?: "").toByteArray())
                return
            } catch (e: RuntimeException) {
                // Malformed JSON or a body of the wrong shape.
                send(exchange, 400, "text/plain", (e.message ?: "bad request").toByteArray())
                return
            }
            val response = JsonObject().apply { add("result", result) }
            // Gson leaves out null members, so an absent value reads as null on the SDK's side.
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(response).toByteArray(StandardCharsets.UTF_8))
        }
    }

    private class HttpFailure(val status: Int, message: String) : Exception(message)

    private fun send(exchange: HttpExchange, status: Int, contentType: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun rpc(body: ByteArray): Pair<String, JsonObject> {
        val request = JsonParser.parseString(String(body, StandardCharsets.UTF_8)).asJsonObject
        val method = request.str("method") ?: throw RpcError(ERR_METHOD, "method is required")
        val params = request.getAsJsonArray("params")?.firstOrNull()?.asJsonObject ?: JsonObject()
        return method to params
    }

    // ---- id service ----

    private fun idService(body: ByteArray, exchange: HttpExchange): JsonObject {
        val (method, p) = rpc(body)
        val ip = exchange.remoteAddress.address.hostAddress
        val userAgent = exchange.requestHeaders.getFirst("User-Agent")
        return when (method) {
            "Rambler::Id::create_session_from_google_token" -> {
                val profile = resolveExternalProfile(p)
                if (profile.provider != "google") throw RpcError(ERR_TOKEN, "not a google token")
                sessionFor(profile, ip, userAgent)
            }
            "Rambler::Id::create_oauth2_web_session" -> {
                if (p.str("provider").isNullOrEmpty()) throw RpcError(ERR_PARAMS, "provider is required")
                sessionFor(resolveExternalProfile(p), ip, userAgent)
            }
            "Rambler::Id::destroy_session" -> {
                sessions.remove(session(p).rsid)
                JsonObject()
            }
            "Rambler::Id::prolongate_session" -> {
                val session = session(p)
                session.expiresAt = now() + sessionTtl
                JsonObject().apply { addProperty("ttl", sessionTtl) }
            }
            "Rambler::Id::get_profile_info" -> {
                val session = session(p)
                JsonObject().apply { add("profile", profile(accounts[session.accountId]!!, session, p)) }
            }
            "Rambler::Id::change_profile" -> changeProfile(account(session(p)), p)
            "Rambler::Common::create_rate_limit_pass_token" -> createPass(p)
            "Rambler::Common::create_rpc_phone_order" -> createPhoneOrder(p)
            "Rambler::Id::X::add_additional_phone" -> addPhone(account(session(p)), p, ip)
            "Rambler::Id::X::remove_contact_info" -> removeContact(account(session(p)), p)
            "Rambler::Id::attach_external_account" -> attach(account(session(p)), p)
            "Rambler::Id::detach_external_account" -> detach(account(session(p)), p)
            "Rambler::Id::Session_copy::get_info" -> sessionCopyInfo(session(p), p)
            "Rambler::Id::Session_copy::create_auth_token" -> sessionCopyDecide(session(p), p)
            else -> throw RpcError(ERR_METHOD, "method not found: $method")
        }
    }

    /**
     * A code sent with a nonce is a bank authorization code: any unused one is exchanged for the
     * bank's user. Otherwise the access token (or the Google id token, sent as code) must be one of
     * the known provider tokens.
     */
    private fun resolveExternalProfile(p: JsonObject): ExternalProfile {
        val code = p.str("code")
        if (code != null && p.str("nonce") != null) {
            if (code.isEmpty() || !usedBankCodes.add(code)) {
                throw RpcError(ERR_TOKEN, "invalid or already used authorization code")
            }
            return bankUser
        }
        val token = p.str("access_token") ?: code
        if (token.isNullOrEmpty()) throw RpcError(ERR_PARAMS, "access_token or code is required")
        return externalProfiles.find { it.token == token } ?: throw RpcError(ERR_TOKEN, "invalid token")
    }

    private fun sessionFor(profile: ExternalProfile, ip: String, userAgent: String?): JsonObject {
        val account = profile.accountId?.let { accounts[it] } ?: createAccount(profile)
        val session = newSession(account, "oauth", profile.provider, profile.extUid, profile.extUid, ip, userAgent)
        return JsonObject().apply { addProperty("rsid", session.rsid) }
    }

    /**
     * Sign-in through a social profile linked to no account registers a new account for it.
     */
    private fun createAccount(profile: ExternalProfile): Account {
        val id = (nextAccountId++).toString()
        val account = Account(id, profile.email ?: "${profile.provider}-${profile.extUid}", null, "external", now())
        account.firstname = profile.firstname
        account.lastname = profile.lastname
        account.gender = profile.gender
        profile.email?.let { account.contacts.add(Contact("email", it, now(), now(), HOST)) }
        accounts[id] = account
        profile.accountId = id
        return account
    }

    private fun newSession(
        account: Account,
        type: String,
        subtype: String,
        credentialsAccount: String,
        externalUid: String?,
        ip: String,
        userAgent: String?
    ): Session {
        val now = now()
        val session = Session(
            randomHex(16), account.id, type, subtype, credentialsAccount, externalUid,
            now, now + sessionTtl, ip, userAgent, randomHex(8)
        )
        sessions[session.rsid] = session
        return session
    }

    private fun liveSession(rsid: String): Session? {
        val session = sessions[rsid] ?: return null
        if (session.expiresAt < now()) {
            sessions.remove(rsid)
            return null
        }
        return session
    }

    private fun session(p: JsonObject): Session = sessionByRsid(p.str("rsid"))

    private fun sessionByRsid(rsid: String?): Session {
        if (rsid == null) throw RpcError(ERR_PARAMS, "rsid is required")
        return liveSession(rsid) ?: throw RpcError(ERR_RSID, "unknown rsid")
    }

    private fun account(session: Session): Account = accounts[session.accountId]!!

    private fun profile(account: Account, session: Session, p: JsonObject): JsonObject {
        val active = account.avatars.values.find { it.active }
        val displayName = listOfNotNull(account.firstname, account.lastname).joinToString(" ").ifEmpty { account.login }
        val emails = account.contacts.filter { it.type == "email" }
        val phones = account.contacts.filter { it.type == "phone" }
        val linked = externalProfiles.plus(bankUser).filter { it.accountId == account.id }
        return JsonObject().apply {
            addProperty("__type", account.type)
            add("display", JsonObject().apply {
                add("avatar", JsonObject().apply {
                    addProperty("found", if (active != null) 1 else 0)
                    if (active != null) {
                        addProperty("provider", "avatars")
                        addProperty("url", "${baseUrl}avatars/${active.key}")
                    }
                })
                addProperty("display_name", displayName)
                addProperty("short_name", account.firstname ?: displayName)
            })
            add("profile", JsonObject().apply {
                addProperty("firstname", account.firstname)
                addProperty("lastname", account.lastname)
                addProperty("gender", account.gender)
                addProperty("geoid", account.geoid)
                addProperty("birthdate", account.birthdate)
            })
            add("info", JsonObject().apply {
                addProperty("ctime", account.ctime)
                addProperty("email", account.login)
                add("emails", JsonObject().apply {
                    add("confirmed", strings(emails.filter { it.confirmedAt != null }.map { it.value }))
                    add("unconfirmed", strings(emails.filter { it.confirmedAt == null }.map { it.value }))
                })
                add("phones", strings(phones.map { it.value }))
                addProperty("last_password_mtime", account.passwordChangedAt)
                if (p.bool("get_contacts")) {
                    add("contacts", JsonArray().apply {
                        account.contacts.forEach { contact ->
                            add(JsonObject().apply {
                                addProperty("type", contact.type)
                                addProperty("contact", contact.value)
                                addProperty("creation_ip", contact.ip)
                                addProperty("creation_timestamp", contact.createdAt)
                                if (contact.confirmedAt != null) {
                                    addProperty("confirmation_ip", contact.ip)
                                    addProperty("confirmation_timestamp", contact.confirmedAt)
                                }
                            })
                        }
                    })
                }
                if (p.bool("get_accounts")) {
                    add("accounts", JsonObject().apply {
                        add("email", strings(emails.map { it.value }))
                        add("phone", strings(phones.map { it.value }))
                    })
                    add("raw_accounts", JsonObject().apply {
                        add("accounts", JsonArray().apply {
                            if (account.password != null) {
                                add(JsonObject().apply {
                                    addProperty("account_id", account.login)
                                    addProperty("account_type", "email")
                                    addProperty("creation_time", account.ctime.toString())
                                    addProperty("password_type", "password")
                                })
                            }
                            linked.forEach { profile ->
                                add(JsonObject().apply {
                                    addProperty("account_id", profile.extUid)
                                    addProperty("account_type", "external")
                                    addProperty("provider", profile.provider)
                                })
                            }
                        })
                    })
                }
                if (p.bool("get_chain_id")) {
                    add("chain_id", JsonObject().apply {
                        add("all", strings(listOf("chain-${account.id}")))
                        addProperty("default", "chain-${account.id}")
                    })
                }
                if (p.bool("get_session_info")) {
                    add("session", JsonObject().apply {
                        add("credentials", JsonObject().apply {
                            addProperty("account", session.credentialsAccount)
                            addProperty("ip", session.ip)
                            addProperty("subtype", session.credentialsSubtype)
                            addProperty("time", session.ctime)
                            addProperty("type", session.credentialsType)
                            addProperty("user_agent", session.userAgent)
                        })
                        addProperty("deletion_key", session.deletionKey)
                        addProperty("valid_for", session.expiresAt - now())
                    })
                }
                if (p.bool("get_social_profiles")) {
                    add("social_profiles", JsonArray().apply {
                        linked.forEach { profile ->
                            add(JsonObject().apply {
                                addProperty("ext_uid", profile.extUid)
                                addProperty("provider", profile.provider)
                                addProperty("is_self", if (profile.extUid == session.externalUid) 1 else 0)
                                add("properties", socialProperties(profile))
                            })
                        }
                    })
                }
            })
        }
    }

    private fun socialProperties(profile: ExternalProfile) = JsonObject().apply {
        addProperty("id", profile.extUid)
        addProperty("provider", profile.provider)
        addProperty("firstname", profile.firstname)
        addProperty("lastname", profile.lastname)
        addProperty("gender", profile.gender)
        addProperty("oauth_email", profile.email)
        if (profile.nickname != null) {
            add("extra", JsonObject().apply { addProperty("nickname", profile.nickname) })
        }
    }

    private fun changeProfile(account: Account, p: JsonObject): JsonObject {
        val gender = p.str("gender")
        if (gender != null && gender !in listOf("m", "f", "u")) throw RpcError(ERR_PARAMS, "invalid gender")
        p.str("firstname")?.let { account.firstname = it }
        p.str("lastname")?.let { account.lastname = it }
        p.long("birthday")?.let { account.birthdate = it }
        gender?.let { account.gender = it }
        return JsonObject()
    }

    /**
     * The captcha order ("recaptcha" with a solved captcha's token) buys a one-time pass for the
     * given method, phone and call type.
     */
    private fun createPass(p: JsonObject): JsonObject {
        if (p.str("__rpcOrderId") != "recaptcha" || p.str("__rpcOrderValue").isNullOrEmpty()) {
            throw RpcError(ERR_CAPTCHA, "captcha check failed")
        }
        val parameters = p.getAsJsonObject("parameters") ?: throw RpcError(ERR_PARAMS, "parameters are required")
        val phone = parameters.str("phone") ?: throw RpcError(ERR_PARAMS, "phone is required")
        if (!PHONE.matches(phone)) throw RpcError(ERR_PARAMS, "invalid phone")
        val pass = Pass(
            randomHex(8), randomHex(16),
            parameters.str("method") ?: throw RpcError(ERR_PARAMS, "method is required"),
            phone,
            parameters.long("call")?.toInt() ?: 0
        )
        passes[pass.passId] = pass
        return JsonObject().apply {
            addProperty("passId", pass.passId)
            addProperty("passValue", pass.passValue)
            addProperty("validFor", "600")
        }
    }

    /**
     * A pass that matches the method, phone and call type it was bought for orders one code, sent
     * to the phone (see smsCode).
     */
    private fun createPhoneOrder(p: JsonObject): JsonObject {
        val pass = passes[p.str("__rlPassId")]
        val call = p.long("call")?.toInt() ?: 0
        if (pass == null || pass.used || pass.passValue != p.str("__rlPassValue") ||
            pass.method != p.str("method") || pass.phone != p.str("phone") || pass.call != call
        ) {
            throw RpcError(ERR_ORDER, "invalid rate limit pass")
        }
        pass.used = true
        val code = (1..smsCodeLength).map { random.nextInt(10) }.joinToString("")
        val order = PhoneOrder(randomHex(8), code, pass.phone)
        orders[order.orderId] = order
        smsInbox[pass.phone] = code
        return JsonObject().apply {
            addProperty("orderId", order.orderId)
            addProperty("code_length", smsCodeLength)
            addProperty("type", if (call == 1) "call" else "sms")
            addProperty("validFor", "300")
        }
    }

    private fun addPhone(account: Account, p: JsonObject, ip: String): JsonObject {
        val order = orders[p.str("__rpcOrderId")]
        if (order == null || order.used || order.code != p.str("__rpcOrderValue")) {
            throw RpcError(ERR_ORDER, "wrong code")
        }
        if (account.contacts.any { it.type == "phone" && it.value == order.phone }) {
            throw RpcError(ERR_CONFLICT, "phone already added")
        }
        order.used = true
        account.contacts.add(Contact("phone", order.phone, now(), now(), ip))
        return JsonObject().apply { addProperty("phone", order.phone) }
    }

    private fun removeContact(account: Account, p: JsonObject): JsonObject {
        val contact = account.contacts.find { it.value == p.str("contact") && it.value != account.login }
            ?: throw RpcError(ERR_NOT_FOUND, "contact not found")
        account.contacts.remove(contact)
        return JsonObject()
    }

    private fun attach(account: Account, p: JsonObject): JsonObject {
        if (p.str("credentials_name").isNullOrEmpty()) throw RpcError(ERR_PARAMS, "credentials_name is required")
        val profile = resolveExternalProfile(p)
        if (profile.accountId != null && profile.accountId != account.id) {
            throw RpcError(ERR_CONFLICT, "social profile is attached to another account")
        }
        profile.accountId = account.id
        return JsonObject().apply {
            add("linked_account", socialProperties(profile))
            addProperty("status", "ok")
        }
    }

    private fun detach(account: Account, p: JsonObject): JsonObject {
        val profile = externalProfiles.plus(bankUser).find { it.extUid == p.str("id") && it.accountId == account.id }
            ?: throw RpcError(ERR_NOT_FOUND, "social profile is not attached")
        profile.accountId = null
        return JsonObject().apply {
            add("profile", JsonObject().apply {
                addProperty("login", account.login)
                addProperty("result", "ok")
            })
        }
    }

    private fun pendingCopyRequest(p: JsonObject): CopyRequest {
        val request = copyRequests[p.str("session_copy_request")]
            ?: throw RpcError(ERR_NOT_FOUND, "unknown session copy request")
        if (request.status != null) throw RpcError(ERR_CONFLICT, "session copy request already ${request.status}")
        return request
    }

    private fun sessionCopyInfo(session: Session, p: JsonObject): JsonObject {
        val request = pendingCopyRequest(p)
        return JsonObject().apply {
            add("session_copy_info", JsonObject().apply {
                addProperty("ctime", request.ctime)
                addProperty("domain", request.domain)
                addProperty("ip", request.ip)
                addProperty("user_agent", request.userAgent)
            })
        }
    }

    /**
     * Accepting gives the requesting device a session of this account; rejecting ends the request.
     */
    private fun sessionCopyDecide(session: Session, p: JsonObject): JsonObject {
        val status = p.str("status")
        if (status != "accepted" && status != "rejected") throw RpcError(ERR_PARAMS, "invalid status")
        val request = pendingCopyRequest(p)
        request.status = status
        if (status == "accepted") {
            request.copiedRsid = newSession(
                account(session), "session_copy", request.domain, account(session).login, null, request.ip, request.userAgent
            ).rsid
        }
        return JsonObject()
    }

    // ---- avatar service ----

    private fun cookieSession(exchange: HttpExchange): Session {
        val rsid = exchange.requestHeaders["Cookie"].orEmpty()
            .flatMap { it.split(";") }
            .map { it.trim() }
            .find { it.startsWith("rsid=") }
            ?.removePrefix("rsid=")
        return sessionByRsid(rsid)
    }

    private fun avatarService(body: ByteArray, exchange: HttpExchange): JsonObject {
        val (method, p) = rpc(body)
        val account = account(cookieSession(exchange))
        return when (method) {
            "Rambler::Avatar::read_metadata" -> JsonObject().apply {
                add("metadata", JsonObject().apply {
                    add("avatars", JsonObject().apply {
                        account.avatars.values.forEach { avatar ->
                            add(avatar.id, JsonObject().apply {
                                addProperty("ctime", avatar.ctime)
                                addProperty("isActive", if (avatar.active) 1 else 0)
                                addProperty("key", avatar.key)
                                addProperty("md5", avatar.md5)
                                addProperty("mime_type", avatar.mimeType)
                                addProperty("size", avatar.bytes.size)
                            })
                        }
                    })
                })
            }
            "Rambler::Avatar::set_active" -> {
                val avatar = account.avatars[p.str("id")] ?: throw RpcError(ERR_NOT_FOUND, "unknown avatar id")
                account.avatars.values.forEach { it.active = it === avatar }
                JsonObject()
            }
            "Rambler::Avatar::delete" -> {
                account.avatars.remove(p.str("id")) ?: throw RpcError(ERR_NOT_FOUND, "unknown avatar id")
                JsonObject()
            }
            else -> throw RpcError(ERR_METHOD, "method not found: $method")
        }
    }

    /**
     * The "picture" part of the multipart body becomes the account's new active avatar.
     */
    private fun upload(body: ByteArray, exchange: HttpExchange): JsonObject {
        val account = account(cookieSession(exchange))
        val boundary = exchange.requestHeaders.getFirst("Content-Type")
            ?.split(";")?.map { it.trim() }?.find { it.startsWith("boundary=") }?.removePrefix("boundary=")?.trim('"')
            ?: throw RpcError(ERR_PARAMS, "multipart body expected")
        val part = multipartPart(body, boundary, "picture") ?: throw RpcError(ERR_PARAMS, "picture is required")
        if (part.second.size > avatarMaxBytes) throw HttpFailure(413, "Request Entity Too Large")
        if (part.second.isEmpty()) throw RpcError(ERR_PARAMS, "empty picture")
        if (account.avatars.size >= avatarLimit) throw RpcError(ERR_AVATAR_LIMIT, "avatar limit reached")
        val avatar = addAvatar(account, (AVATAR_ID_BASE + nextAvatarId++).toString(), part.first, part.second, true)
        account.avatars.values.forEach { it.active = it === avatar }
        return JsonObject().apply {
            addProperty("id", avatar.id)
            addProperty("key", avatar.key)
            addProperty("md5", avatar.md5)
            addProperty("status", "ok")
        }
    }

    private fun addAvatar(account: Account, id: String, mimeType: String, bytes: ByteArray, active: Boolean): Avatar {
        val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        val avatar = Avatar(id, "$id-${md5.take(8)}", md5, mimeType, bytes, now(), active)
        account.avatars[id] = avatar
        return avatar
    }

    /**
     * Returns the content type (from the part's header, else guessed from its file name) and the
     * bytes of the named part.
     */
    private fun multipartPart(body: ByteArray, boundary: String, name: String): Pair<String, ByteArray>? {
        val delimiter = "--$boundary".toByteArray(StandardCharsets.ISO_8859_1)
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val headersStart = start + delimiter.size + 2
            val headersEnd = indexOf(body, "\r\n\r\n".toByteArray(), headersStart)
            if (headersEnd < 0) return null
            val next = indexOf(body, delimiter, headersEnd)
            if (next < 0) return null
            val headers = String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1)
            if (Regex("name=\"$name\"").containsMatchIn(headers)) {
                val content = body.copyOfRange(headersEnd + 4, next - 2)
                val contentType = Regex("(?im)^Content-Type:\\s*(\\S+)").find(headers)?.groupValues?.get(1)
                    ?: Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
                        ?.let { URLConnection.guessContentTypeFromName(it) }
                    ?: "application/octet-stream"
                return contentType to content
            }
            start = next
        }
        return null
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }

    // ---- helpers ----

    private fun externalProfile(o: JsonObject) = ExternalProfile(
        o.str("provider")!!, o.str("token"), o.str("id")!!, o.str("firstname"), o.str("lastname"),
        o.str("email"), o.str("nickname"), o.str("gender"), o.str("account")
    )

    private fun randomHex(bytes: Int): String {
        val buffer = ByteArray(bytes)
        random.nextBytes(buffer)
        return buffer.joinToString("") { "%02x".format(it) }
    }

    private fun now(): Long = System.currentTimeMillis() / 1000

    private fun strings(values: List<String>) = JsonArray().apply { values.forEach { add(it) } }

    private fun JsonObject.value(name: String): JsonElement? = get(name)?.takeIf { !it.isJsonNull }

    private fun JsonObject.str(name: String): String? = value(name)?.asString

    private fun JsonObject.long(name: String): Long? = value(name)?.asLong

    private fun JsonObject.bool(name: String): Boolean = value(name)?.asBoolean ?: false

    private fun JsonObject.array(name: String): JsonArray = getAsJsonArray(name) ?: JsonArray()

    companion object {
        /** The setting the auth SDK reads (RamblerAuthSdk.init) for both of its base URLs. */
        const val BASE_URL_PROPERTY = "auth.sdk.baseUrl"
        /** The seed, by its path from the project root. */
        const val DEFAULT_SEED_PATH = "stubs/ru/rambler/auth/stub/id_service_seed.json"
        const val HOST = "127.0.0.1"

        const val ERR_PARAMS = -1
        const val ERR_RSID = -2
        const val ERR_TOKEN = -3
        const val ERR_NOT_FOUND = -4
        const val ERR_AVATAR_LIMIT = -5
        const val ERR_CONFLICT = -6
        const val ERR_CAPTCHA = -7
        const val ERR_ORDER = -8
        const val ERR_METHOD = -32601

        private const val AVATAR_ID_BASE = 500
        private val GSON = Gson()
        private val PHONE = Regex("^\\+?\\d{10,15}$")
    }
}

/**
 * Runs the stand-in on its own and prints its base URL; a JVM running the SDK against it sets
 * -Dauth.sdk.baseUrl to that URL. Run from the project root (the seed is read by relative path).
 */
fun main(args: Array<String>) {
    val stub = IdServiceStub(File(args.firstOrNull() ?: IdServiceStub.DEFAULT_SEED_PATH)).start()
    println(stub.baseUrl)
    Thread.currentThread().join()
}
