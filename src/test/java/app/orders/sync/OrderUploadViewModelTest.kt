/*
 * Checks that once a transfer has been submitted for an order, switching the network off and on
 * does not bring the form back. The order is created straight through the API with a fixed client
 * key and saved locally, so the view model can find its total. online is a MutableStateFlow that
 * the test flips by hand. Dispatchers.Unconfined runs the view model's work in the caller until it
 * suspends, which is why the final state can be read without waiting.
 */
package app.orders.sync

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api.dto.CreateOrderBody
import app.api.dto.CreateOrderItem
import app.cart.state.CompletedAction
import app.model.WalletProvider
import app.orders.BackendSession
import app.orders.OrderRepository
import app.schema.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.startBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OrderUploadViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val backend = startBackend(context)
    private val session = BackendSession(context, "+967700000001")
    private val db = AppDatabase(context, 2)
    /**
     * Ignores unknown keys, so server fields the local model lacks do not fail decoding.
     */
    private val orders = OrderRepository(db, session.api, Json { ignoreUnknownKeys = true })

    @After
    fun tearDown() {
        session.client.close()
        backend.stop()
        db.close()
    }

    @Test
    fun aSubmittedTransferStaysDoneWhenTheNetworkChanges() {
        val body = CreateOrderBody("s-1", "0f6a7c2e-5b1d-4e8a-9c3f-2d4b6a8e1c70", "YER", "PREPAID_TRANSFER", listOf(CreateOrderItem("c-101", 1)))
        val order = runBlocking { session.api.createOrder(body) }.order
        orders.saveOrder(order)
        val online = MutableStateFlow(true)
        val vm = OrderUploadViewModel(order.id, orders.findOrder(order.id)!!.total, session.api, orders, online, Dispatchers.Unconfined)
        vm.walletProvider = WalletProvider.BANK
        vm.setReference("TR-77")
        vm.submitImageIfReady()
        // Waits up to 10 seconds for the upload to finish before the network is flipped.
        runBlocking { withTimeout(10_000) { vm.stateSource.first { it == CompletedAction } } }

        // A network change after the transfer went in offers no form to send it again.
        online.value = false
        online.value = true
        assertEquals(CompletedAction, vm.stateSource.value)
        // The backend records the order in TRANSFER_REVIEW.
        assertEquals("TRANSFER_REVIEW", backend.orderStatus(order.id))
    }
}
