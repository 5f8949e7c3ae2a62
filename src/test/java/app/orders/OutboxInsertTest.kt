/*
 * Checks that queuing an order empties the shop's cart and that discarding the unsent order from
 * the outbox restores the ordered quantities as cart lines and deletes the outbox row.
 */
package app.orders

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api.SharedApi
import app.api.dto.CreateOrderBody
import app.api.dto.CreateOrderItem
import app.money.Currency
import app.money.Money
import app.schema.AppDatabase
import kotlinx.serialization.json.Json
import orders.sync.OrderSync
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OutboxInsertTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val client = OrderSync()
    private val db = AppDatabase(context, 2)
    private val orders = OrderRepository(db, SharedApi(client), Json)

    @After
    fun tearDown() {
        client.close()
        db.close()
    }

    /**
     * Maps each cart line's catalog item to its quantity for one shop.
     */
    private fun cart() = db.cartQueries.selectForShop("s-1").executeAsList().associate { it.catalog_item_id to it.qty }

    @Test
    fun discardingAnUnsentOrderPutsItsLinesBackInTheCart() {
        for ((id, price) in listOf("c-101" to 1_500_000L, "c-102" to 1_200_000L)) {
            db.catalogQueries.upsert(id, "z-sanaa", "w", id, id, "BAG", 1, price, "YER", 1, "2026-01-01T00:00:00Z", 1, null)
            // Each item starts in the cart at quantity 3.
            db.cartQueries.insertCartLine("s-1", id, 3, id, "BAG", 1, price, "YER", 0)
        }
        // The order asks for 2 and 5, unlike the cart's 3 each, so the restored source can be told
        // apart.
        val body = CreateOrderBody("s-1", "k-1", "YER", "CASH_ON_DELIVERY", listOf(CreateOrderItem("c-101", 2), CreateOrderItem("c-102", 5)))
        // Queuing the body clears the cart: no lines are expected afterwards.
        orders.enqueue("s-1", body, Money(9_000_000, Currency.YER), 2, 1_000)
        assertTrue(cart().isEmpty())

        orders.discardOutboxOrder("k-1", body, db.outboxQueries.selectByKey("k-1").executeAsOne())
        // The cart comes back with the ordered quantities 2 and 5, not the 3 each that was there
        // before.
        assertEquals(mapOf("c-101" to 2L, "c-102" to 5L), cart())
        assertTrue(db.outboxQueries.selectByKey("k-1").executeAsList().isEmpty())
    }
}
