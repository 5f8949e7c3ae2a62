// Stand-in for the shop's backend (not the real backend): used to run and test the app without one.
// The records the stand-in keeps in memory, and how each goes out as the JSON of the app's DTOs.
package stubs

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** A refused request: the HTTP status and the stable code the app's ApiErrors maps. */
class ApiFail(val status: Int, val code: String, message: String) : RuntimeException(message)

/** A 400 VALIDATION_FAILED, the answer to any malformed body or query. */
fun invalid(message: String) = ApiFail(400, "VALIDATION_FAILED", message)

/** MoneyDto: minor units as a string, because Long amounts do not survive every JSON reader. */
fun money(minor: Long, currency: String): JsonObject = buildJsonObject {
    put("minor", minor.toString())
    put("currency", currency)
    // Every currency the stand-in prices in (YER, USD, SAR) has two decimals.
    put("exponent", 2)
}

/** A JSON string, or an explicit null for an absent optional field. */
fun text(value: String?): JsonElement = value?.let { JsonPrimitive(it) } ?: JsonNull

fun JsonObject.optStr(name: String): String? = when (val e = this[name]) {
    null, JsonNull -> null
    is JsonPrimitive -> if (e.isString) e.content else throw invalid("$name must be a string")
    else -> throw invalid("$name must be a string")
}

fun JsonObject.str(name: String): String =
    optStr(name)?.takeIf { it.isNotBlank() } ?: throw invalid("$name is required")

fun JsonObject.int(name: String): Int =
    (this[name] as? JsonPrimitive)?.takeIf { !it.isString }?.content?.toIntOrNull()
        ?: throw invalid("$name must be a whole number")

fun JsonObject.obj(name: String): JsonObject = this[name] as? JsonObject ?: throw invalid("$name must be an object")

fun JsonObject.array(name: String): JsonArray = this[name] as? JsonArray ?: throw invalid("$name must be a list")

class Zone(val id: String, val name: String, val city: String, val isActive: Boolean, val createdAt: String) {
    fun json() = buildJsonObject {
        put("id", id); put("name", name); put("city", city); put("boundary", JsonNull)
        put("isActive", isActive); put("createdAt", createdAt)
    }
}

/** A catalog item; [hasImage] items get an imageUrl served by the stand-in itself. */
class Item(
    val id: String, val wholesalerId: String, val zoneId: String, val name: String, val unit: String,
    val packSize: Int, var priceMinor: Long, val currency: String, var isActive: Boolean,
    var updatedAt: String, val hasImage: Boolean,
) {
    fun json(baseUrl: String) = buildJsonObject {
        put("id", id); put("wholesalerId", wholesalerId); put("zoneId", zoneId); put("name", name)
        put("unit", unit); put("packSize", packSize); put("price", money(priceMinor, currency))
        put("isActive", isActive); put("updatedAt", updatedAt)
        put("imageUrl", text(if (hasImage) "$baseUrl/images/$id.png" else null))
    }
}

/** A shop owner; [pin] is null until one is set. */
class User(val id: String, val phone: String, val name: String, var status: String, var pin: String?, val createdAt: String) {
    fun json() = buildJsonObject {
        put("id", id); put("phone", phone); put("name", name); put("role", "OWNER")
        put("isActive", status == "ACTIVE"); put("status", status); put("hasPin", pin != null)
        put("createdAt", createdAt)
    }
}

class Shop(
    val id: String, val ownerUserId: String, val name: String, val phone: String, val zoneId: String,
    val lat: Double?, val lng: Double?, val trustTier: String, val codCapMinor: Long, val codCapCurrency: String,
    val createdAt: String,
) {
    fun json() = buildJsonObject {
        put("id", id); put("ownerUserId", ownerUserId); put("name", name); put("phone", phone)
        put("zoneId", zoneId); put("lat", lat); put("lng", lng)
        put("storefrontPhotoUrl", JsonNull); put("trustTier", trustTier)
        put("codCap", money(codCapMinor, codCapCurrency)); put("isActive", true); put("createdAt", createdAt)
    }
}

class Invite(val code: String, val zoneId: String, val shopName: String, val trustTier: String, var used: Boolean = false)

/** One signed-in device: the access token expires, the refresh token rotates on every refresh. */
class Session(val id: String, val userId: String, var accessToken: String, var refreshToken: String, var accessExpiresAt: Long)

/** The code last sent to a phone; a code with [burned] set no longer signs in. */
class Otp(val code: String, val issuedAt: Long, var wrongTries: Int = 0, var burned: Boolean = false)

/** A presigned upload slot; [bytes] stay null until the PUT arrives. */
class Upload(val key: String, val contentType: String, val maxLength: Int, val expiresAt: Long) {
    var bytes: ByteArray? = null
    var putAt = 0L
}

class OrderLine(val id: String, val itemId: String, val name: String, val unit: String, val qty: Int, val unitPriceMinor: Long)

class StatusEvent(val id: String, val from: String?, val to: String, val actor: String?, val reason: String?, val createdAt: String) {
    fun json() = buildJsonObject {
        put("id", id); put("fromStatus", text(from)); put("toStatus", to)
        put("actorUserId", text(actor)); put("reason", text(reason)); put("createdAt", createdAt)
    }
}

class Payment(
    val id: String, val orderId: String, val amountMinor: Long, val currency: String, val walletProvider: String,
    val reference: String, val receiptUrl: String?, val createdAt: String,
) {
    val status = "SUBMITTED"

    /** PaymentSummaryDto, as listed in an order; [full] adds PaymentDto's own fields. */
    fun json(full: Boolean) = buildJsonObject {
        put("id", id)
        if (full) put("orderId", orderId)
        put("method", "PREPAID_TRANSFER"); put("status", status); put("amount", money(amountMinor, currency))
        put("walletProvider", walletProvider); put("transferReference", reference); put("receiptImageUrl", text(receiptUrl))
        if (full) { put("verifiedByUserId", JsonNull); put("verifiedAt", JsonNull) }
        put("createdAt", createdAt)
    }
}

/** An order; [seq] orders the list newest first and is the list's cursor. */
class Order(
    val seq: Long, val id: String, val userId: String, val clientKey: String, val shopId: String, val zoneId: String,
    val channel: String, var status: String, val paymentMethod: String, val currency: String, val notes: String?,
    val lines: List<OrderLine>, val createdAt: String,
) {
    val events = mutableListOf<StatusEvent>()
    val payments = mutableListOf<Payment>()
    val totalMinor: Long get() = lines.fold(0L) { sum, l -> Math.addExact(sum, Math.multiplyExact(l.unitPriceMinor, l.qty.toLong())) }

    /** OrderSummaryDto; [json] adds the lines, events and payments of OrderDto. */
    fun summary() = buildJsonObject {
        put("id", id); put("shopId", shopId); put("zoneId", zoneId); put("status", status)
        put("paymentMethod", paymentMethod); put("currency", currency); put("displayCurrency", currency)
        // No delivery fee yet: the total is the subtotal.
        put("subtotal", money(totalMinor, currency)); put("deliveryFee", money(0, currency))
        put("total", money(totalMinor, currency)); put("createdAt", createdAt)
    }

    fun json() = JsonObject(summary() + mapOf(
        "channel" to JsonPrimitive(channel),
        "totalDisplay" to JsonNull, "fxRateId" to JsonNull, "deliveryRunId" to JsonNull,
        "notes" to text(notes),
        "items" to JsonArray(lines.map { l ->
            buildJsonObject {
                put("id", l.id); put("catalogItemId", l.itemId); put("nameSnapshot", l.name)
                put("unitSnapshot", l.unit); put("qty", l.qty); put("unitPrice", money(l.unitPriceMinor, currency))
                put("finalUnitPrice", JsonNull); put("fulfilledQty", JsonNull); put("substitutedByItemId", JsonNull)
            }
        }),
        "events" to JsonArray(events.map { it.json() }),
        "payments" to JsonArray(payments.map { it.json(full = false) }),
        "costBasis" to JsonNull, "priceReconfirmRequired" to JsonNull,
    ))
}
