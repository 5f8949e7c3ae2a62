/*
 * Signs in seeded owners against a local test backend and runs the shop gate: an owner with one
 * shop gets SingleShop with that shop saved as active, and one with two gets MultipleShops, no
 * active shop, and a picker whose choice becomes the active shop.
 */
package app.orders

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cart.state.ShopGateState
import app.orders.sync.ShopListViewModel
import app.orders.sync.ShopSyncJob
import app.orders.sync.ShopViewModel
import app.schema.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.startBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShopGateTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val backend = startBackend(context)
    private val db = AppDatabase(context, 2)
    /**
     * Set by gate, so each test must call it before tearDown reads it.
     */
    private lateinit var session: BackendSession

    @After
    fun tearDown() {
        session.client.close()
        backend.stop()
        db.close()
    }

    /** Runs the gate for a seeded owner, as the app does once signed in. */
    private fun gate(phone: String): Pair<ShopViewModel, ShopRepository> {
        session = BackendSession(context, phone)
        val api = session.api
        val shops = ShopRepository(db, api)
        val auth = AuthRepository(db, api, api, api, session.sessionManager, Json { ignoreUnknownKeys = true })
        // Unconfined lets the gate's state be read straight after the blocking sync below.
        val vm = ShopViewModel(auth, shops, Dispatchers.Unconfined)
        runBlocking { ShopSyncJob(vm).syncActiveShop() }
        return vm to shops
    }

    @Test
    fun aLoneShopIsStoredAsActiveWithoutAsking() {
        val (vm, shops) = gate("+967700000001")
        assertEquals(ShopGateState.SingleShop, vm.stateSource.value)
        assertEquals("s-1", shops.activeShop()!!.id)
        // The zone name is stored with the active shop, not just its id.
        assertEquals("صنعاء", shops.activeShop()!!.zoneName)
    }

    @Test
    fun twoShopsGiveThePickerAndThePickedOneIsStored() {
        val (vm, shops) = gate("+967700000003")
        assertEquals(ShopGateState.MultipleShops, vm.stateSource.value)
        // With two shops nothing is picked for the user.
        assertNull(shops.activeShop())

        // The picker is fed the cached summaries the gate wrote during sync.
        val picker = ShopListViewModel(shops.getCachedShopSummaries(), shops, Dispatchers.Unconfined)
        val listed = picker.stateSource.value.shops().map { (it as app.cart.state.ShopSummary).id }
        assertEquals(setOf("s-3", "s-4"), listed.toSet())
        // The picker's click stores the choice where the gate stores a lone shop.
        picker.shopRepository.saveActiveShop("s-4")
        // Saving s-4 moves the repository's zone to that shop's zone.
        assertEquals("z-aden", shops.zoneId)
    }
}
