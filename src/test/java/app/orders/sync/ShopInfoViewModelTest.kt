/*
 * Exercises ShopInfoViewModel's PIN change and sign-out against a stub backend, a real
 * AuthRepository and ShopRepository, and a database that is fresh for each test instance. PIN
 * changes go through LoginJob with the current PIN and the new one, and the view model's state is
 * read after each step. Sign-out needs stored data to wipe. The second test therefore fetches
 * shops, sets an active shop and enqueues one order before it asks to sign out.
 */
package app.orders.sync

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api.dto.CreateOrderBody
import app.api.dto.CreateOrderItem
import app.api.dto.PinLoginBody
import app.cart.state.ChangePinState
import app.cart.state.ConfirmSignOutWithUnsent
import app.cart.state.ShopContent
import app.money.Currency
import app.money.Money
import app.orders.AuthRepository
import app.orders.BackendSession
import app.orders.OrderRepository
import app.orders.ShopRepository
import app.orders.enqueue
import app.schema.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.startBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShopInfoViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val backend = startBackend(context)
    private val session = BackendSession(context, "+967700000001")
    private val db = AppDatabase(context, 2)
    private val auth = AuthRepository(db, session.api, session.api, session.api, session.sessionManager, Json { ignoreUnknownKeys = true })
    private val shops = ShopRepository(db, session.api)

    @After
    fun tearDown() {
        session.client.close()
        backend.stop()
        db.close()
    }

    /**
     * Unconfined runs launched work in place until its first suspension. The sign-out work still
     * has to be joined through vm.scope.
     */
    private fun settings() = ShopInfoViewModel(auth, shops, "1.0", "127.0.0.1", Dispatchers.Unconfined)

    @Test
    fun changePinRefusesAWrongCurrentPinThenSucceeds() {
        val vm = settings()
        vm.openChangePin()
        // A wrong current PIN leaves the dialog open with the Arabic error, and the last flag
        // stays false.
        runBlocking { LoginJob(vm, "9999", "5678").changePin() }
        assertEquals(ChangePinState(false, "رمز الدخول غير صحيح.", false), vm.stateSource.value)

        // The right current PIN clears the error and sets the last flag.
        runBlocking { LoginJob(vm, "1234", "5678").changePin() }
        assertEquals(ChangePinState(false, null, true), vm.stateSource.value)
        // Signing in with the new PIN checks that the server took the change.
        runBlocking { session.api.authenticate(PinLoginBody("+967700000001", "5678")) }
        vm.closeChangePin()
        assertTrue(vm.stateSource.value is ShopContent)
    }

    @Test
    fun signOutWithAnUnsentOrderAsksFirstAndWipesTheTables() {
        runBlocking { shops.fetchShopSummaries() }
        shops.saveActiveShop("s-1")
        val body = CreateOrderBody("s-1", "k-1", "YER", "PREPAID_TRANSFER", listOf(CreateOrderItem("c-101", 1)))
        // One unsent order sits in the outbox, so sign-out has to ask first.
        OrderRepository(db, session.api, Json).enqueue("s-1", body, Money(1_500_000, Currency.YER), 1, 1_000)
        val vm = settings()

        vm.requestSignOut()
        // The confirm state carries how many unsent orders would be lost.
        assertEquals(ConfirmSignOutWithUnsent(1), vm.stateSource.value)
        vm.confirmSignOut()
        // confirmSignOut launches the wipe in the view model's scope. Joining every child of that
        // job makes the wipe finish before the checks.
        runBlocking { vm.scope.coroutineContext.job.children.forEach { it.join() } }

        // The outbox, the shops, the active shop key and the saved session are all gone.
        assertEquals(0L, db.outboxQueries.countUnsent().executeAsOne())
        assertEquals(0L, db.shopQueries.countAll().executeAsOne())
        assertNull(db.kvQueries.get("active_shop_id").executeAsOneOrNull())
        assertNull(session.sessionManager.loadSession())
    }
}
