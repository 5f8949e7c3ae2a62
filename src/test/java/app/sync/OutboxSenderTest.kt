/*
 * Drives OutboxSender against a stub backend through a real OrderRepository and database. setUp
 * starts the backend, signs in with a PIN, and enqueues one two-line order under the fixed KEY, so
 * every test begins with exactly one pending row. drain runs drainOutbox and returns how many
 * orders went out. sendNext handles a single row and reports SENT, RETRY or BLOCKED. row reads the
 * queued order back by key after each step.
 */
package app.sync

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.Dependencies
import app.api.SharedApi
import app.api.dto.CreateOrderBody
import app.api.dto.CreateOrderItem
import app.api.dto.PinLoginBody
import app.model.OrderStatus
import app.money.Currency
import app.money.Money
import app.orders.OrderRepository
import app.orders.enqueue
import app.schema.AppDatabase
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import orders.sync.OrderSync
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import prefs.PreferenceStore
import session.SessionManager
import stubs.StubBackend
import testing.startBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OutboxSenderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val json = Json { ignoreUnknownKeys = true }
    private val client = OrderSync()
    private val api = SharedApi(client)
    private val db = AppDatabase(context, 2)
    private val orders = OrderRepository(db, api, json)
    private val sender = OutboxSender(db, api, orders, json)
    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = startBackend(context)
        signIn()
        // Checkout's part: shop s-1's order waits in the outbox.
        val body = CreateOrderBody("s-1", KEY, "YER", "PREPAID_TRANSFER", listOf(CreateOrderItem("c-101", 2), CreateOrderItem("c-102", 1)))
        // The total is in minor units: 4_200_000 is 42,000.00 YER.
        orders.enqueue("s-1", body, Money(4_200_000, Currency.YER), 2, System.currentTimeMillis())
    }

    @After
    fun tearDown() {
        client.close()
        db.close()
        backend.stop()
    }

    private fun signIn() {
        val prefs = PreferenceStore().apply {
            sharedPreferences = context.getSharedPreferences("zalsanix_secure", Context.MODE_PRIVATE)
        }
        val manager = SessionManager(Dependencies(prefs, json), api).also { client.sessionManager = it }
        // The session from the PIN sign-in is saved through the same manager that client holds.
        runBlocking { manager.saveSession(api.authenticate(PinLoginBody("+967700000001", "1234"))) }
    }

    private fun row() = db.outboxQueries.selectByKey(KEY).executeAsOne()

    private fun drain() = runBlocking { sender.drainOutbox() }

    @Test
    fun pendingOrderIsSentAndTheReturnedOrderStored() {
        // The one pending row goes out, and the server's order comes back and is stored under its
        // server id.
        assertEquals(1, drain())
        val sent = row()
        assertEquals("SENT", sent.state)
        val order = orders.findOrder(sent.server_order_id!!)!!
        assertEquals(OrderStatus.AWAITING_TRANSFER, order.status)
        assertEquals(listOf(2, 1), order.items.map { it.qty })
        assertEquals(Money(4_200_000, Currency.YER), order.total)
    }

    @Test
    fun anOrderTheServerTookStaysSentWhenTheLocalSaveFails() {
        // Dropping order_detail through a second connection makes storing the returned order fail
        // after the server has accepted it.
        context.openOrCreateDatabase(AppDatabase.NAME, Context.MODE_PRIVATE, null).use { it.execSQL("DROP TABLE order_detail") }
        assertEquals(SendResult.SENT, runBlocking { sender.sendNext() })
        assertEquals("SENT", row().state)
        // The row stays SENT, so a later drain does not send it again, and the server holds one
        // order.
        assertEquals(0, drain())
        assertEquals(1, backend.orderCount())
    }

    @Test
    fun unreachableServerIsRetriedWithBackoffThenBlockedAndRetryBlockedSendsIt() {
        // With the backend stopped, every send fails and is rescheduled.
        backend.stop()
        for (attempt in 1..7) {
            val before = System.currentTimeMillis()
            assertEquals(SendResult.RETRY, runBlocking { sender.sendNext() })
            val r = row()
            assertEquals(attempt.toLong(), r.attempt_count)
            // 5 s doubling per attempt, at most 5 minutes, give or take a fifth.
            val base = minOf(5_000L shl (attempt - 1), 300_000L)
            val delay = r.next_attempt_at - before
            assertTrue("attempt $attempt waits $delay ms", delay >= base * 8 / 10 && delay <= base * 12 / 10 + 1_000)
            // The row is not yet due, so drain sends nothing.
            assertEquals(0, drain())
            // As if the wait were over.
            db.outboxQueries.scheduleRetry(r.attempt_count, 0, r.last_error_code, r.last_error_message, r.updated_at, KEY)
        }
        // The eighth failure, after seven retries, blocks the row with RETRY_EXHAUSTED instead of
        // scheduling another attempt.
        assertEquals(SendResult.BLOCKED, runBlocking { sender.sendNext() })
        assertEquals("RETRY_EXHAUSTED", row().last_error_code)
        assertEquals(0, drain())

        // Signs in again on the restarted backend before retryBlocked makes the row due.
        backend = startBackend(context)
        signIn()
        db.outboxQueries.retryBlocked(System.currentTimeMillis(), KEY)
        assertEquals(1, drain())
        assertEquals("SENT", row().state)
    }

    @Test
    fun resendUnderTheSameClientKeyDoesNotCreateASecondOrder() {
        drain()
        val first = row().server_order_id
        // The reply was lost: the row goes out again with its payload and key.
        db.outboxQueries.scheduleRetry(0, 0, null, null, 0, KEY)
        assertEquals(1, drain())
        assertEquals(1, backend.orderCount())
        // The server matched the client key and returned the same order, so no second order
        // exists.
        assertEquals(first, row().server_order_id)
    }

    private companion object {
        const val KEY = "7b0c1c84-2f1e-4a8e-9a3c-0d5f1f6a2b10"
    }
}
