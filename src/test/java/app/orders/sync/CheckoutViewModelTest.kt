/*
 * Checks CheckoutViewModel against a stub backend and a real database: the order summary it builds
 * from the cart and the stored catalog, and what submit writes. Every field is built when JUnit
 * creates the test instance. Each test therefore gets a started backend, a BackendSession for one
 * phone, and shop s-1 with its zone's catalog already synced. The view model runs on
 * Dispatchers.Unconfined, so the state it sets can be read right after each call.
 */
package app.orders.sync

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.api.dto.CreateOrderBody
import app.cart.state.SummaryContent
import app.cart.state.Submitted
import app.model.PaymentMethod
import app.orders.BackendSession
import app.orders.CartStore
import app.orders.OrderRepository
import app.orders.ShopRepository
import app.schema.AppDatabase
import app.sync.CatalogSyncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.startBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CheckoutViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val backend = startBackend(context)
    private val session = BackendSession(context, "+967700000001")
    private val db = AppDatabase(context, 2)
    private val cart = CartStore(db)
    private val orders = OrderRepository(db, session.api, Json)

    @After
    fun tearDown() {
        session.client.close()
        backend.stop()
        db.close()
    }

    /** s-1 (TRUSTED, COD cap 50,000.00 YER), with its zone's catalog stored. */
    private val shop = runBlocking {
        CatalogSyncer(db, session.api).syncCatalog("z-sanaa")
        ShopRepository(db, session.api).fetchShopSummaries().single { it.id == "s-1" }
    }

    /**
     * The error callback rethrows, so any failure reported to it fails the test.
     */
    private fun checkout() = CheckoutViewModel(shop, cart, orders, { throw it }, Analytics(), Dispatchers.Unconfined)

    /**
     * Casts the state, so a test fails with ClassCastException if the state is anything but
     * SummaryContent.
     */
    private fun CheckoutViewModel.summary() = stateSource.value as SummaryContent

    @Test
    fun cashOnDeliveryOnlyWithinTheCap() {
        cart.addLine(2, "s-1", "c-101") // 2 x 15,000.00
        cart.addLine(1, "s-1", "c-102")
        val vm = checkout()
        // c-102 is removed on the backend only after its line was added. The resync drops it from
        // the stored catalog, so the next summary must skip that line.
        backend.dropItem("c-102")
        runBlocking { CatalogSyncer(db, session.api).syncCatalog("z-sanaa") }
        vm.paymentMethod = PaymentMethod.CASH_ON_DELIVERY
        vm.refreshOrderSummary()
        // The dropped item's line is left out; 30,000.00 is within the cap.
        assertEquals(listOf("c-101"), vm.summary().lines.map { it.catalogItemId })
        assertTrue(vm.summary().codAvailability.isAvailable)
        assertEquals(PaymentMethod.CASH_ON_DELIVERY, vm.summary().paymentMethod)

        cart.addLine(4, "s-1", "c-101") // 60,000.00: over the cap
        vm.refreshOrderSummary()
        assertFalse(vm.summary().codAvailability.isAvailable)
        assertEquals("تجاوزت سقف الدفع عند الاستلام.", vm.summary().codAvailability.reasonAr)
        // Once cash on delivery is no longer available, the chosen method falls back to
        // PREPAID_TRANSFER.
        assertEquals(PaymentMethod.PREPAID_TRANSFER, vm.summary().paymentMethod)
    }

    @Test
    fun submitQueuesOnePendingOrderAndEmptiesTheCart() {
        cart.addLine(2, "s-1", "c-101")
        cart.addLine(3, "s-1", "c-104")
        val vm = checkout()
        vm.orderNote = "بعد العصر"
        vm.submit()

        assertEquals(Submitted, vm.stateSource.value)
        // After submit, the order waits in the outbox as a single PENDING row for s-1.
        val row = db.outboxQueries.selectVisibleForShop("s-1").executeAsList().single()
        assertEquals("PENDING", row.state)
        // A fresh UUID, not the shop id.
        assertTrue(row.client_key.matches(Regex("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}")))
        // The stored payload is the request body itself. It carries the same client key as its
        // row, the note, and both cart lines.
        val body = Json.decodeFromString(CreateOrderBody.serializer(), row.payload_json)
        assertEquals(row.client_key, body.clientKey)
        assertEquals("بعد العصر", body.notes)
        assertEquals(2, body.items.size)
        // Submitting also empties the shop's cart.
        assertTrue(cart.buildCart("s-1").lines.isEmpty())
    }
}
