/*
 * Exercises CartStore's rules on a real database: quantities that set rather than add, removal at
 * zero, snapshot prices with drift reporting, refusal of a second currency, and the 200-line cap
 * per shop.
 */
package app.orders

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cart.state.BlockedMixedCurrency
import app.cart.state.CartDrift
import app.core.model.PriceDrift
import app.error.ClientCartFullError
import app.error.MoneyError
import app.money.Currency
import app.money.Money
import app.schema.AppDatabase
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CartStoreTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Upserts an active catalog row; only id, price, currency and the active flag vary between
     * calls.
     */
    private fun AppDatabase.item(id: String, minor: Long, currency: String = "YER", active: Long = 1L) =
        catalogQueries.upsert(id, "z1", "w1", "صنف $id", "صنف $id", "BAG", 1, minor, currency, active, "2026-01-01T00:00:00Z", 1, null)

    private fun yer(minor: Long) = Money(minor, Currency.YER)

    @Test
    fun cartRules() {
        AppDatabase(context, 2).use { db ->
            val cart = CartStore(db)
            db.item("a", 500)
            db.item("b", 1_000)
            db.item("usd", 25, currency = "USD")

            // Add, step the quantity, step to zero and remove.
            cart.addLine(2, "s1", "a")
            cart.addLine(1, "s1", "b")
            // Sets a's quantity to 3 rather than adding, so the subtotal is 3 × 500 + 1 × 1,000 =
            // 2,500.
            cart.addLine(3, "s1", "a")
            assertEquals(yer(2_500), cart.buildCart("s1").subtotal)
            // Quantity zero drops the line.
            cart.addLine(0, "s1", "b")
            assertEquals(listOf("a"), cart.buildCart("s1").lines.map { it.catalogItemId })
            cart.addLine(1, "s1", "b")
            cart.removeLine("s1", "b")
            assertEquals(yer(1_500), cart.buildCart("s1").subtotal)

            // The price moved and the item left the catalog: the line keeps its snapshot price,
            // the gone one is shown but not summed.
            cart.addLine(1, "s1", "b")
            // Raising a's price to 600 leaves its snapshot at 500 but flags PRICE_CHANGED; b goes
            // inactive and is flagged UNAVAILABLE.
            db.item("a", 600)
            db.item("b", 1_000, active = 0L)
            val drifted = cart.buildCart("s1")
            assertEquals(listOf(PriceDrift.PRICE_CHANGED, PriceDrift.UNAVAILABLE), drifted.lines.map { it.drift })
            assertEquals(yer(600), drifted.lines[0].livePrice)
            // The subtotal stays 1,500: a at its snapshot 3 × 500, b left out.
            assertEquals(yer(1_500), drifted.subtotal)
            assertEquals(CartDrift(1, 1), drifted.drift)

            // Another currency is refused when added, and a stored one blocks the cart.
            assertThrows(MoneyError::class.java) { cart.addLine(1, "s1", "usd") }
            // Writes a USD line straight to the table, past addLine's check, so buildCart meets
            // mixed currencies.
            db.cartQueries.insertCartLine("s1", "usd", 1, "usd", "BAG", 1, 25, "USD", Long.MAX_VALUE)
            assertThrows(MoneyError::class.java) { cart.buildCart("s1") }
            val store = app.orders.sync.CartStore("s1", cart, {}, Dispatchers.Unconfined)
            // The screen store turns the same condition into the BlockedMixedCurrency state.
            assertEquals(BlockedMixedCurrency.INSTANCE, store.stateSource.value)

            // At most 200 lines: the 201st new line is refused, a stored one still changes.
            repeat(201) { db.item("f$it", 10) }
            repeat(200) { cart.addLine(1, "s2", "f$it") }
            assertThrows(ClientCartFullError::class.java) { cart.addLine(1, "s2", "f200") }
            cart.addLine(5, "s2", "f0")
            // Changing an existing line past the cap still works: 199 × 10 + 5 × 10 = 2,040.
            assertEquals(yer(2_040), cart.buildCart("s2").subtotal)
        }
    }
}
