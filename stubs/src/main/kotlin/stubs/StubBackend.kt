// Stand-in for the shop's backend (not the real backend): used to run and test the app without one.
// The HTTP side (routes, bearer check, error envelope) and the operator API the app's tests drive.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The stand-in server on 127.0.0.1:[port] (0 picks a free port; see [baseUrl]). State comes from
 * seed.json and lives in memory; requests and operator calls take turns on one lock.
 */
class StubBackend(port: Int = 18080) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    private val pool = Executors.newFixedThreadPool(8) { r -> Thread(r, "stub-backend").apply { isDaemon = true } }
    private val state: StubState

    /** Where the app should point, e.g. http://127.0.0.1:18080 (no trailing slash). */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        val seed = StubBackend::class.java.getResourceAsStream("/seed.json")!!.use { it.readBytes().decodeToString() }
        state = StubState(Json.parseToJsonElement(seed) as JsonObject) { baseUrl }
        server.createContext("/") { handle(it) }
        server.executor = pool
    }

    fun start() = server.start()

    fun stop() {
        server.stop(0)
        pool.shutdownNow()
    }

    // ---- operator API (the app never calls these) ----

    private fun <T> locked(block: StubState.() -> T): T = synchronized(state) { state.block() }

    private fun StubState.user(phone: String) = users[phone] ?: throw IllegalArgumentException("no user $phone")

    private fun StubState.item(id: String) = items[id] ?: throw IllegalArgumentException("no item $id")

    /** Seconds before a phone may ask for another code (30); 0 lets tests ask at once. */
    var otpCooldownSeconds: Long
        get() = locked { otpCooldownSeconds }
        set(value) = locked { otpCooldownSeconds = value }

    /** Lifetime of access tokens issued from now on (900 s). */
    var accessTtlSeconds: Long
        get() = locked { accessTtlSeconds }
        set(value) = locked { accessTtlSeconds = value }

    /** The code last sent to [phone], even once used; null if none was ever sent. */
    fun otpFor(phone: String): String? = locked { lastOtp[phone] }

    fun approve(phone: String): Unit = locked { user(phone).status = "ACTIVE" }

    fun block(phone: String): Unit = locked { user(phone).status = "BLOCKED" }

    fun setPrice(itemId: String, minor: Long): Unit = locked { item(itemId).run { priceMinor = minor; updatedAt = iso(now()) } }

    /** Takes the item off the catalog; orders already placed keep it. */
    fun dropItem(itemId: String): Unit = locked { item(itemId).run { isActive = false; updatedAt = iso(now()) } }

    /** A new item, sold by the piece, with no image. */
    fun addItem(zoneId: String, id: String, name: String, priceMinor: Long, currency: String = "YER"): Unit = locked {
        require(zoneId in zones) { "no zone $zoneId" }
        require(id !in items) { "item $id exists" }
        items[id] = Item(id, "w-${zoneId.removePrefix("z-")}", zoneId, name, "PIECE", 1, priceMinor, currency, true, iso(now()), false)
    }

    fun setOrderStatus(orderId: String, status: String): Unit = locked { this.setOrderStatus(orderId, status) }

    fun orderCount(): Int = locked { orders.size }

    /** Order ids, oldest first. */
    fun orderIds(): List<String> = locked { orders.keys.toList() }

    fun orderStatus(orderId: String): String? = locked { orders[orderId]?.status }

    fun uploadedBytes(objectKey: String): ByteArray? = locked { uploads[objectKey]?.bytes?.copyOf() }

    /** The bytes of the most recent finished upload. */
    fun lastUpload(): ByteArray? = locked { uploads.values.filter { it.bytes != null }.maxByOrNull { it.putAt }?.bytes?.copyOf() }

    /** Every access token issued so far now answers 401, as after the TTL; refresh still works. */
    fun expireAccessTokens(): Unit = locked { sessions.values.forEach { it.accessExpiresAt = 0 } }

    /** Ends every session of [phone]: its access and refresh tokens stop working. */
    fun revokeSessions(phone: String): Unit = locked { val id = user(phone).id; sessions.values.removeIf { it.userId == id } }

    // ---- HTTP ----

    private fun handle(ex: HttpExchange) {
        val requestId = "req-${UUID.randomUUID()}"
        val reply = try {
            val raw = ex.requestBody.readBytes()
            synchronized(state) { route(ex, raw) }
        } catch (e: ApiFail) {
            Reply(e.status, envelope(e.code, e.message, requestId))
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(500, envelope("SERVER_ERROR", e.toString(), requestId))
        }
        println("${ex.requestMethod} ${ex.requestURI} -> ${reply.status}")
        val bytes = reply.bytes ?: reply.json?.toString()?.encodeToByteArray()
        if (bytes != null && bytes.isNotEmpty()) {
            ex.responseHeaders.set("Content-Type", if (reply.json != null) "application/json; charset=utf-8" else reply.contentType)
        }
        ex.sendResponseHeaders(reply.status, if (bytes == null || bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes != null && bytes.isNotEmpty()) ex.responseBody.write(bytes)
        ex.close()
    }

    private fun envelope(code: String, message: String?, requestId: String) = buildJsonObject {
        put("code", code); put("message", message ?: code); put("requestId", requestId)
    }

    /** An absent body reads as `{}`, so a bare POST to cancel works. */
    private fun parse(raw: ByteArray): JsonObject {
        if (raw.isEmpty()) return JsonObject(emptyMap())
        val element = try {
            Json.parseToJsonElement(raw.decodeToString())
        } catch (e: IllegalArgumentException) {
            throw invalid("body is not JSON")
        }
        return element as? JsonObject ?: throw invalid("body must be a JSON object")
    }

    /** Query parameters; an empty value counts as absent. */
    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8)
        }.filterValues { it.isNotEmpty() }

    /** Endpoints with a session check it before reading the body, so a bad token wins over a bad body. */
    private fun route(ex: HttpExchange, raw: ByteArray): Reply {
        val method = ex.requestMethod
        val path = ex.requestURI.path.trimEnd('/')
        val q = query(ex.requestURI.rawQuery)
        val seg = path.split('/').drop(1)
        val s = state
        fun body() = parse(raw)
        fun session() = s.authenticate(ex.requestHeaders.getFirst("Authorization"))
        return when {
            method == "GET" && path == "/auth/methods" -> s.authMethods()
            method == "GET" && path == "/auth/lookup" -> s.lookup(q["phone"])
            method == "POST" && path == "/auth/otp/request" -> s.requestOtp(body())
            method == "POST" && path == "/auth/otp/verify" -> s.verifyOtp(body())
            method == "POST" && path == "/auth/pin/login" -> s.pinLogin(body())
            method == "POST" && path == "/auth/pin/set" -> s.setPin(session(), body())
            method == "POST" && path == "/auth/pin/change" -> s.changePin(session(), body())
            method == "POST" && path == "/auth/signup" -> s.signup(body())
            method == "POST" && path == "/auth/invite/redeem" -> s.redeemInvite(body())
            method == "POST" && path == "/auth/refresh" -> s.refresh(body())
            method == "POST" && path == "/auth/logout" -> s.logout(session(), body())
            method == "GET" && path == "/zones" -> s.zones(activeOnly = q["active"] == "true")
            method == "GET" && path == "/shops/mine" -> s.myShops(session())
            method == "GET" && path == "/catalog" -> s.catalog(session(), q["zoneId"], q["limit"], q["cursor"])
            method == "POST" && path == "/orders" -> s.createOrder(session(), body())
            method == "GET" && path == "/orders" -> s.listOrders(session(), q["limit"], q["status"], q["cursor"])
            method == "GET" && seg.size == 2 && seg[0] == "orders" -> s.getOrder(session(), seg[1])
            method == "POST" && seg.size == 3 && seg[0] == "orders" && seg[2] == "cancel" ->
                s.cancelOrder(session(), seg[1], body())
            method == "POST" && seg.size == 4 && seg[0] == "orders" && seg[2] == "payments" && seg[3] == "transfer" ->
                s.submitTransfer(session(), seg[1], body())
            method == "POST" && path == "/uploads/presign" -> { session(); s.presign(body()) }
            method == "PUT" && seg.size == 3 && seg[0] == "uploads" && seg[1] == "blob" ->
                s.putBlob(seg[2], ex.requestHeaders.getFirst("Content-Type"), raw)
            method == "GET" && seg.size == 3 && seg[0] == "uploads" && seg[1] == "blob" -> s.getBlob(seg[2])
            method == "GET" && seg.size == 2 && seg[0] == "images" && seg[1].endsWith(".png") -> s.image(seg[1].removeSuffix(".png"))
            else -> throw ApiFail(404, "NOT_FOUND", "no endpoint $method $path")
        }
    }
}
