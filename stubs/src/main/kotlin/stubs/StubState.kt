// Stand-in for the shop's backend (not the real backend): used to run and test the app without one.
// The in-memory state and the rules of each endpoint; StubBackend holds the lock and does the HTTP.
package stubs

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.SecureRandom
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.TreeMap
import java.util.UUID
import javax.imageio.ImageIO
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

/** What a handler answers: a JSON body, raw [bytes] (images, uploads), or nothing (204). */
class Reply(val status: Int, val json: JsonElement? = null, val bytes: ByteArray? = null, val contentType: String = "application/json")

/** Not thread-safe by itself: every call runs under StubBackend's lock. */
class StubState(seed: JsonObject, private val baseUrl: () -> String) {
    /** A new code for a phone is refused while the last one is younger than this. */
    var otpCooldownSeconds = 30L

    /** Access tokens die this long after they are issued or refreshed. */
    var accessTtlSeconds = 15 * 60L

    private val authMethods = seed.obj("authMethods")
    val zones = LinkedHashMap<String, Zone>()
    val items = TreeMap<String, Item>()
    val users = LinkedHashMap<String, User>() // by phone
    val shops = TreeMap<String, Shop>()
    private val invites = HashMap<String, Invite>()
    val sessions = HashMap<String, Session>()
    private val otps = HashMap<String, Otp>()
    val lastOtp = HashMap<String, String>()
    val orders = LinkedHashMap<String, Order>()
    val uploads = HashMap<String, Upload>()
    private val images = HashMap<String, ByteArray>()
    private var lastId = 1000L
    private val random = SecureRandom()

    init {
        val now = iso(now())
        for (e in seed.array("zones")) {
            val z = e.jsonObject
            zones[z.str("id")] = Zone(z.str("id"), z.str("name"), z.str("city"), z["isActive"]!!.jsonPrimitive.boolean, z.str("createdAt"))
        }
        for (e in seed.array("items")) {
            val i = e.jsonObject
            items[i.str("id")] = Item(
                i.str("id"), i.str("wholesalerId"), i.str("zoneId"), i.str("name"), i.str("unit"), i.int("packSize"),
                i["minor"]!!.jsonPrimitive.long, i.str("currency"), true, now, i["image"]!!.jsonPrimitive.boolean,
            )
        }
        for (e in seed.array("users")) {
            val u = e.jsonObject
            users[u.str("phone")] = User(u.str("id"), u.str("phone"), u.str("name"), u.str("status"), u.optStr("pin"), u.str("createdAt"))
        }
        for (e in seed.array("shops")) {
            val s = e.jsonObject
            val owner = users.values.first { it.id == s.str("ownerUserId") }
            shops[s.str("id")] = Shop(
                s.str("id"), owner.id, s.str("name"), owner.phone, s.str("zoneId"), s["lat"]?.jsonPrimitive?.doubleOrNull,
                s["lng"]?.jsonPrimitive?.doubleOrNull, s.str("trustTier"), s["codCapMinor"]!!.jsonPrimitive.long,
                s.str("codCapCurrency"), owner.createdAt,
            )
        }
        for (e in seed.array("invites")) {
            val i = e.jsonObject
            invites[i.str("code")] = Invite(i.str("code"), i.str("zoneId"), i.str("shopName"), i.str("trustTier"))
        }
    }

    fun now(): Long = System.currentTimeMillis()

    fun iso(millis: Long): String = Instant.ofEpochMilli(millis).truncatedTo(ChronoUnit.SECONDS).toString()

    fun newId(prefix: String) = "$prefix-${++lastId}"

    private fun token(prefix: String) = "$prefix-${UUID.randomUUID()}"

    // ---- sessions ----

    /** The session of a bearer header; an account blocked or unapproved since sign-in is refused too. */
    fun authenticate(header: String?): Session {
        val token = header?.takeIf { it.startsWith("Bearer ") }?.substring(7)?.trim()
            ?: throw ApiFail(401, "UNAUTHORIZED", "bearer token required")
        val session = sessions.values.firstOrNull { it.accessToken == token }
            ?: throw ApiFail(401, "UNAUTHORIZED", "unknown access token")
        if (now() >= session.accessExpiresAt) throw ApiFail(401, "UNAUTHORIZED", "access token expired")
        requireActive(userOf(session))
        return session
    }

    fun userOf(session: Session): User = users.values.first { it.id == session.userId }

    private fun requireActive(user: User) {
        when (user.status) {
            "BLOCKED" -> throw ApiFail(403, "ACCOUNT_BLOCKED", "account blocked")
            "PENDING" -> throw ApiFail(403, "ACCOUNT_PENDING", "account awaiting approval")
        }
    }

    private fun knownUser(phone: String): User =
        users[phone] ?: throw ApiFail(404, "ACCOUNT_NOT_REGISTERED", "no account for this phone")

    /** A new session: AuthTokens with the user. */
    private fun signIn(user: User): JsonObject {
        val s = Session(newId("ses"), user.id, token("at"), token("rt"), now() + accessTtlSeconds * 1000)
        sessions[s.id] = s
        return buildJsonObject {
            put("accessToken", s.accessToken); put("refreshToken", s.refreshToken); put("sessionId", s.id)
            put("user", user.json())
        }
    }

    private fun requirePin(pin: String) {
        if (!pin.matches(Regex("\\d{4}"))) throw invalid("PIN must be 4 digits")
    }

    private fun requirePhone(phone: String) {
        if (!phone.matches(Regex("\\+[1-9]\\d{7,14}"))) throw invalid("phone must be E.164, like +967700000001")
    }

    // ---- auth ----

    fun authMethods() = Reply(200, authMethods)

    fun lookup(phone: String?): Reply {
        val user = users[phone ?: throw invalid("phone is required")]
        return Reply(200, buildJsonObject {
            put("exists", user != null); put("status", text(user?.status))
            put("hasPin", user?.pin != null); put("name", text(user?.name))
        })
    }

    fun requestOtp(body: JsonObject): Reply {
        val phone = body.str("phone")
        requireActive(knownUser(phone))
        val last = otps[phone]
        if (last != null && now() - last.issuedAt < otpCooldownSeconds * 1000) {
            throw ApiFail(429, "RATE_LIMITED", "wait before asking for another code")
        }
        val code = "%04d".format(random.nextInt(10_000))
        otps[phone] = Otp(code, now())
        lastOtp[phone] = code
        println("OTP for $phone: $code")
        return Reply(200, buildJsonObject {
            put("requestId", newId("otp")); put("channel", "SMS"); put("expiresInSeconds", OTP_TTL_SECONDS)
        })
    }

    /** Four wrong codes answer OTP_INVALID; the fifth burns the code, and from then on every try is refused. */
    fun verifyOtp(body: JsonObject): Reply {
        val phone = body.str("phone")
        val code = body.str("code")
        val otp = otps[phone] ?: throw ApiFail(422, "OTP_INVALID", "no code was requested")
        if (otp.burned) throw ApiFail(429, "OTP_ATTEMPTS_EXCEEDED", "too many wrong codes; ask for a new one")
        if (now() - otp.issuedAt >= OTP_TTL_SECONDS * 1000) {
            otps.remove(phone)
            throw ApiFail(422, "OTP_EXPIRED", "code expired")
        }
        if (code != otp.code) {
            otp.wrongTries++
            if (otp.wrongTries >= OTP_MAX_TRIES) {
                otp.burned = true
                throw ApiFail(429, "OTP_ATTEMPTS_EXCEEDED", "too many wrong codes; ask for a new one")
            }
            throw ApiFail(422, "OTP_INVALID", "wrong code")
        }
        otps.remove(phone)
        val user = knownUser(phone)
        requireActive(user)
        return Reply(200, signIn(user))
    }

    fun pinLogin(body: JsonObject): Reply {
        val user = knownUser(body.str("phone"))
        val pin = body.str("pin")
        requireActive(user)
        if (user.pin == null) throw ApiFail(422, "PIN_NOT_SET", "no PIN set; sign in with a code")
        if (user.pin != pin) throw ApiFail(422, "PIN_INVALID", "wrong PIN")
        return Reply(200, signIn(user))
    }

    /** Also replaces a PIN already set: the caller has just proved the phone (e.g. forgotten PIN). */
    fun setPin(session: Session, body: JsonObject): Reply {
        val pin = body.str("pin")
        requirePin(pin)
        userOf(session).pin = pin
        return Reply(204)
    }

    fun changePin(session: Session, body: JsonObject): Reply {
        val user = userOf(session)
        val current = body.str("currentPin")
        val next = body.str("newPin")
        requirePin(next)
        if (user.pin == null) throw ApiFail(422, "PIN_NOT_SET", "no PIN set")
        if (user.pin != current) throw ApiFail(422, "PIN_INVALID", "wrong current PIN")
        user.pin = next
        return Reply(204)
    }

    /** Adds an account with its first shop; it waits as PENDING until the operator approves it. */
    private fun addAccount(phone: String, name: String, pin: String, status: String, shopName: String, zoneId: String, tier: String): User {
        val user = User(newId("u"), phone, name, status, pin, iso(now()))
        users[phone] = user
        val shop = Shop(newId("s"), user.id, shopName, phone, zoneId, null, null, tier, 0, "YER", user.createdAt)
        shops[shop.id] = shop
        return user
    }

    fun signup(body: JsonObject): Reply {
        val phone = body.str("phone")
        val name = body.str("name")
        val shopName = body.str("shopName")
        val zoneId = body.str("zoneId")
        val pin = body.str("pin")
        requirePhone(phone)
        requirePin(pin)
        if (phone in users) throw ApiFail(409, "PHONE_TAKEN", "phone already has an account")
        if (zones[zoneId]?.isActive != true) throw ApiFail(422, "ZONE_NOT_COVERED", "zone not covered")
        addAccount(phone, name, pin, "PENDING", shopName, zoneId, "NEW")
        return Reply(201, buildJsonObject { put("status", "PENDING") })
    }

    fun redeemInvite(body: JsonObject): Reply {
        val code = body.str("code")
        val phone = body.str("phone")
        val pin = body.str("pin")
        requirePhone(phone)
        requirePin(pin)
        val invite = invites[code]?.takeUnless { it.used } ?: throw ApiFail(422, "INVITE_INVALID", "invite code invalid or used")
        if (phone in users) throw ApiFail(409, "PHONE_TAKEN", "phone already has an account")
        invite.used = true
        val name = body.optStr("name")?.takeIf { it.isNotBlank() } ?: phone
        return Reply(200, signIn(addAccount(phone, name, pin, "ACTIVE", invite.shopName, invite.zoneId, invite.trustTier)))
    }

    /** Rotates both tokens; the old refresh token is dead from then on. */
    fun refresh(body: JsonObject): Reply {
        val session = sessions[body.str("sessionId")]
        if (session == null || session.refreshToken != body.str("refreshToken")) {
            throw ApiFail(401, "SESSION_INVALID", "session ended or refresh token already used")
        }
        requireActive(userOf(session))
        session.accessToken = token("at")
        session.refreshToken = token("rt")
        session.accessExpiresAt = now() + accessTtlSeconds * 1000
        return Reply(200, buildJsonObject {
            put("accessToken", session.accessToken); put("refreshToken", session.refreshToken); put("sessionId", session.id)
        })
    }

    /** Ends the named session, which must be one of the caller's own. */
    fun logout(session: Session, body: JsonObject): Reply {
        val target = sessions[body.str("sessionId")]
        if (target != null && target.userId != session.userId) throw ApiFail(403, "FORBIDDEN", "not your session")
        if (target != null) sessions.remove(target.id)
        return Reply(204)
    }

    // ---- data ----

    fun zones(activeOnly: Boolean) = Reply(200, buildJsonObject {
        put("items", JsonArray(zones.values.filter { it.isActive || !activeOnly }.map { it.json() }))
    })

    private fun shopsOf(user: User) = shops.values.filter { it.ownerUserId == user.id }

    fun myShops(session: Session) = Reply(200, buildJsonObject {
        put("items", JsonArray(shopsOf(userOf(session)).map { it.json() }))
    })

    private fun limit(raw: String?, default: Int): Int {
        val n = raw?.toIntOrNull() ?: if (raw == null) default else throw invalid("limit must be a number")
        if (n < 1) throw invalid("limit must be at least 1")
        return minOf(n, 100)
    }

    /** Active items of a zone of the caller's shops (all of them without zoneId), by id, after [cursor] (an id). */
    fun catalog(session: Session, zoneId: String?, limitRaw: String?, cursor: String?): Reply {
        val myZones = shopsOf(userOf(session)).map { it.zoneId }.toSet()
        if (zoneId != null && zoneId !in zones) throw ApiFail(404, "NOT_FOUND", "unknown zone")
        if (zoneId != null && zoneId !in myZones) throw ApiFail(403, "FORBIDDEN", "no shop of yours in this zone")
        val n = limit(limitRaw, 50)
        val rest = items.values.filter { it.isActive && it.zoneId in (zoneId?.let { z -> setOf(z) } ?: myZones) }
            .filter { cursor == null || it.id > cursor }
        val page = rest.take(n)
        return Reply(200, buildJsonObject {
            put("items", JsonArray(page.map { it.json(baseUrl()) }))
            put("nextCursor", text(if (rest.size > n) page.last().id else null))
        })
    }

    // ---- orders ----

    private fun myOrder(session: Session, id: String): Order {
        val mine = shopsOf(userOf(session)).map { it.id }.toSet()
        return orders[id]?.takeIf { it.shopId in mine } ?: throw ApiFail(404, "NOT_FOUND", "no such order")
    }

    private fun addEvent(order: Order, to: String, actor: String?, reason: String?) {
        order.events += StatusEvent(newId("ev"), order.events.lastOrNull()?.to, to, actor, reason, iso(now()))
        order.status = to
    }

    /** Replaying a clientKey returns the order it made (200) instead of making a second one. */
    fun createOrder(session: Session, body: JsonObject): Reply {
        val user = userOf(session)
        val clientKey = body.str("clientKey")
        orders.values.firstOrNull { it.userId == user.id && it.clientKey == clientKey }?.let { return Reply(200, it.json()) }
        val shop = shops[body.str("shopId")]?.takeIf { it.ownerUserId == user.id }
            ?: throw ApiFail(403, "FORBIDDEN", "not your shop")
        val currency = body.str("displayCurrency")
        val method = body.str("paymentMethod")
        if (method != "PREPAID_TRANSFER" && method != "CASH_ON_DELIVERY") throw invalid("unknown paymentMethod $method")
        val wanted = body.array("items").map { it as? JsonObject ?: throw invalid("items must be objects") }
        if (wanted.isEmpty()) throw invalid("an order needs at least one item")
        val lines = wanted.map { w ->
            val qty = w.int("qty")
            if (qty < 1) throw invalid("qty must be at least 1")
            val item = items[w.str("catalogItemId")]?.takeIf { it.isActive && it.zoneId == shop.zoneId }
                ?: throw invalid("item ${w.str("catalogItemId")} is not sold in this shop's zone")
            if (item.currency != currency) throw ApiFail(422, "MONEY_ERROR", "item ${item.id} is priced in ${item.currency}, not $currency")
            OrderLine(newId("oi"), item.id, item.name, item.unit, qty, item.priceMinor)
        }
        val channel = body.optStr("channel") ?: "APP"
        val order = Order(
            lastId + 1, newId("o"), user.id, clientKey, shop.id, shop.zoneId, channel, "", method, currency,
            body.optStr("notes"), lines, iso(now()),
        )
        val total = try { order.totalMinor } catch (e: ArithmeticException) { throw ApiFail(422, "MONEY_ERROR", "total too large") }
        if (method == "CASH_ON_DELIVERY" &&
            (shop.trustTier != "TRUSTED" || shop.codCapCurrency != currency || total > shop.codCapMinor)
        ) {
            throw ApiFail(422, "COD_NOT_ALLOWED", "cash on delivery needs a trusted shop and a total within its cap")
        }
        addEvent(order, if (method == "CASH_ON_DELIVERY") "PENDING" else "AWAITING_TRANSFER", user.id, null)
        orders[order.id] = order
        return Reply(201, order.json())
    }

    /** Newest first; the cursor is the seq of the last order of the previous page. */
    fun listOrders(session: Session, limitRaw: String?, status: String?, cursor: String?): Reply {
        val mine = shopsOf(userOf(session)).map { it.id }.toSet()
        val after = cursor?.let { it.toLongOrNull() ?: throw invalid("bad cursor") }
        val rest = orders.values.reversed()
            .filter { it.shopId in mine && (status == null || it.status == status) && (after == null || it.seq < after) }
        val n = limit(limitRaw, 20)
        val page = rest.take(n)
        return Reply(200, buildJsonObject {
            put("items", JsonArray(page.map { it.summary() }))
            put("nextCursor", text(if (rest.size > n) page.last().seq.toString() else null))
        })
    }

    fun getOrder(session: Session, id: String) = Reply(200, myOrder(session, id).json())

    fun cancelOrder(session: Session, id: String, body: JsonObject): Reply {
        val order = myOrder(session, id)
        if (order.status !in CANCELLABLE) throw ApiFail(409, "ILLEGAL_TRANSITION", "an order in ${order.status} cannot be cancelled")
        addEvent(order, "CANCELLED", session.userId, body.optStr("reason"))
        return Reply(200, order.json())
    }

    /** Operator move to any status the app knows, recorded as an event without an actor. */
    fun setOrderStatus(id: String, status: String) {
        val order = orders[id] ?: throw IllegalArgumentException("no order $id")
        require(status in ORDER_STATUSES) { "unknown status $status" }
        addEvent(order, status, null, "operator")
    }

    // ---- uploads and payments ----

    fun presign(body: JsonObject): Reply {
        val purpose = body.str("purpose")
        val contentType = body.str("contentType")
        val length = body.int("contentLength")
        if (length < 1 || length > MAX_UPLOAD_BYTES) throw invalid("contentLength must be 1 to $MAX_UPLOAD_BYTES bytes")
        val key = "${purpose.lowercase().filter { it.isLetterOrDigit() }}-${UUID.randomUUID()}"
        uploads[key] = Upload(key, contentType, length, now() + UPLOAD_TTL_SECONDS * 1000)
        val url = "${baseUrl()}/uploads/blob/$key"
        return Reply(200, buildJsonObject {
            put("uploadUrl", url); put("method", "PUT")
            put("headers", buildJsonObject { put("Content-Type", contentType) })
            put("objectKey", key); put("publicUrl", url); put("expiresInSeconds", UPLOAD_TTL_SECONDS)
        })
    }

    /** Like a storage bucket: only a presigned, unexpired key, with its type and at most its declared size. */
    fun putBlob(key: String, contentType: String?, bytes: ByteArray): Reply {
        val upload = uploads[key]?.takeIf { now() < it.expiresAt } ?: throw ApiFail(403, "FORBIDDEN", "unknown or expired upload URL")
        if (contentType != null && contentType.substringBefore(';').trim() != upload.contentType) {
            throw invalid("Content-Type must be ${upload.contentType}")
        }
        if (bytes.isEmpty() || bytes.size > upload.maxLength) throw invalid("body must be 1 to ${upload.maxLength} bytes")
        upload.bytes = bytes
        upload.putAt = System.nanoTime()
        return Reply(200, bytes = ByteArray(0))
    }

    fun getBlob(key: String): Reply {
        val upload = uploads[key]?.takeIf { it.bytes != null } ?: throw ApiFail(404, "NOT_FOUND", "nothing uploaded here")
        return Reply(200, bytes = upload.bytes, contentType = upload.contentType)
    }

    /** The amount must be the order's total; a receipt URL must be one of the stand-in's finished uploads. */
    fun submitTransfer(session: Session, id: String, body: JsonObject): Reply {
        val order = myOrder(session, id)
        val provider = body.str("walletProvider")
        val reference = body.str("transferReference")
        val amount = body.obj("amount")
        val receipt = body.optStr("receiptImageUrl")
        if (provider !in WALLET_PROVIDERS) throw invalid("unknown walletProvider $provider")
        if (order.paymentMethod != "PREPAID_TRANSFER" || order.status != "AWAITING_TRANSFER") {
            throw ApiFail(409, "ILLEGAL_TRANSITION", "an order in ${order.status} takes no transfer")
        }
        val minor = amount.str("amount").toLongOrNull() ?: throw invalid("amount must be minor units as a string")
        if (amount.str("currency") != order.currency || minor != order.totalMinor) {
            throw ApiFail(422, "MONEY_ERROR", "the transfer must be the order total ${order.totalMinor} ${order.currency}")
        }
        if (receipt != null) {
            val key = receipt.removePrefix("${baseUrl()}/uploads/blob/")
            if (key == receipt || uploads[key]?.bytes == null) throw invalid("receiptImageUrl must be a finished upload")
        }
        val payment = Payment(newId("p"), order.id, minor, order.currency, provider, reference, receipt, iso(now()))
        order.payments += payment
        addEvent(order, "TRANSFER_REVIEW", session.userId, null)
        return Reply(201, payment.json(full = true))
    }

    /** A small solid-colour PNG per item with an image, its hue taken from the id. */
    fun image(id: String): Reply {
        val item = items[id]?.takeIf { it.hasImage } ?: throw ApiFail(404, "NOT_FOUND", "no image")
        val png = images.getOrPut(item.id) {
            val img = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
            val g = img.createGraphics()
            g.color = Color.getHSBColor((item.id.hashCode() and 0xff) / 255f, 0.45f, 0.9f)
            g.fillRect(0, 0, 96, 96)
            g.dispose()
            ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
        }
        return Reply(200, bytes = png, contentType = "image/png")
    }

    companion object {
        const val OTP_TTL_SECONDS = 300
        const val OTP_MAX_TRIES = 5
        const val UPLOAD_TTL_SECONDS = 900
        const val MAX_UPLOAD_BYTES = 5 * 1024 * 1024
        val CANCELLABLE = setOf("PENDING", "AWAITING_TRANSFER", "PAID", "TRANSFER_REVIEW", "EXPIRED_UNPAID", "EXPIRED_PAYMENT_OVERDUE")
        val WALLET_PROVIDERS = setOf("BANK", "WALLET", "EXCHANGE")
        val ORDER_STATUSES = setOf(
            "PENDING", "AWAITING_TRANSFER", "PAID", "PREPARING", "TRANSFER_REVIEW", "READY", "OUT_FOR_DELIVERY",
            "DELIVERED", "REFUNDED", "EXPIRED_UNPAID", "PARTIALLY_DELIVERED", "REJECTED", "CANCELLED",
            "REFUND_PENDING", "EXPIRED_PAYMENT_OVERDUE",
        )
    }
}
