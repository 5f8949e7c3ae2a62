/*
 * Checks that the order, shop and catalog DTOs decode the server's JSON: money arrives as an
 * object with a string minor amount, a currency and an exponent, absent fields come out null,
 * unknown keys are ignored, and an order survives an encode-decode round trip.
 */
package app.api.dto

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class OrderDtoDecodeTest {
    /**
     * ignoreUnknownKeys lets the payment's extra "unknown" field through without failing the
     * decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Minor amounts travel as JSON strings, and MoneyDto keeps them as strings.
     */
    private fun money(minor: Long) = """{"minor":"$minor","currency":"YER","exponent":2}"""

    @Test
    fun serverOrderWithPaymentsAndEventsDecodes() {
        val body = """
            {"id":"o-1","shopId":"s-1","zoneId":"z-1","channel":"APP","status":"PAID",
             "paymentMethod":"PREPAID_TRANSFER","currency":"YER","displayCurrency":"YER",
             "subtotal":${money(150000)},"deliveryFee":${money(0)},"total":${money(150000)},
             "items":[{"id":"i-1","catalogItemId":"c-1","nameSnapshot":"أرز","unitSnapshot":"BAG","qty":3,
                       "unitPrice":${money(50000)},"finalUnitPrice":null}],
             "events":[{"id":"e-1","toStatus":"AWAITING_TRANSFER","createdAt":"2026-01-01T10:00:00Z"},
                       {"id":"e-2","fromStatus":"AWAITING_TRANSFER","toStatus":"PAID","createdAt":"2026-01-01T11:00:00Z"}],
             "payments":[{"id":"p-1","method":"PREPAID_TRANSFER","status":"VERIFIED","amount":${money(150000)},
                          "walletProvider":"BANK","transferReference":"TR-9","createdAt":"2026-01-01T10:30:00Z","unknown":true}],
             "createdAt":"2026-01-01T10:00:00Z"}
        """
        val order = json.decodeFromString(OrderDto.serializer(), body)
        assertEquals(listOf("AWAITING_TRANSFER", "PAID"), order.events.map { it.toStatus })
        // The first event has no fromStatus key, so it decodes as null.
        assertNull(order.events[0].fromStatus)
        val payment = order.payments.single()
        assertEquals(MoneyDto("150000", "YER", 2), payment.amount)
        assertEquals("TR-9", payment.transferReference)
        assertEquals(3, order.items.single().qty)
        // Encoding the decoded order and decoding it again must give back an equal object.
        assertEquals(order, json.decodeFromString(OrderDto.serializer(), json.encodeToString(OrderDto.serializer(), order)))

        // The hand-written serializers carry MoneyDto for catalog prices and the COD cap.
        val shops = json.decodeFromString(
            ShopItemsResponse.serializer(),
            """{"items":[{"id":"s-1","ownerUserId":"u-1","name":"بقالة","phone":"+967700000001","zoneId":"z-1",
                "trustTier":"TRUSTED","codCap":${money(500000)},"isActive":true,"createdAt":"2026-01-01"}]}""",
        )
        // codCap goes through the shop serializer as a MoneyDto whose minor stays the string
        // "500000".
        assertEquals("500000", shops.items.single().codCap.minor)
        val item = json.decodeFromString(
            CatalogItemDto.serializer(),
            """{"id":"c-1","wholesalerId":"w","zoneId":"z-1","name":"سكر","unit":"BAG","packSize":10,
                "price":${money(2500)},"isActive":true,"updatedAt":"2026-01-01"}""",
        )
        assertEquals(MoneyDto("2500", "YER", 2), item.price)
        // imageUrl is missing from the body and decodes as null.
        assertNull(item.imageUrl)
    }
}
