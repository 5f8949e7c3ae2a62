package di

import app.Dependencies
import app.analytics.Analytics
import app.api.SharedApi
import app.error.AppError
import app.orders.AuthRepository
import app.orders.CartStore
import app.orders.OrderRepository
import app.orders.ShopRepository
import app.orders.sync.CheckoutStore
import app.orders.sync.PromptForPassword
import app.orders.sync.ShopViewModel
import app.schema.AppDatabase
import app.sync.CatalogSyncer
import app.sync.OutboxSender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.serialization.json.Json
import network.NetworkMonitor
import orders.sync.OrderSync
import prefs.PreferenceStore
import session.SessionManager
import kotlin.coroutines.CoroutineContext

/** What the app's stores run in: [context] is the app-wide context their own scopes are children of. */
class AppRuntime(val context: CoroutineContext)

/**
 * The app's object graph: the database, the session, the backend API and the repositories and
 * stores that live as long as the app. Built once by the Application.
 */
class AppGraph(
    val database: AppDatabase,
    val preferences: PreferenceStore,
    val network: NetworkMonitor,
    val apiClient: OrderSync,
) {
    val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
    val api = SharedApi(apiClient)
    val sessionManager = SessionManager(Dependencies(preferences, json), api).also { apiClient.sessionManager = it }
    val runtime = AppRuntime(SupervisorJob() + Dispatchers.Main.immediate)

    private val reported = MutableSharedFlow<AppError>(extraBufferCapacity = 8)

    /** Errors any screen reports; the root shows each in the snackbar. */
    val errors: SharedFlow<AppError> = reported

    fun reportError(error: AppError) {
        reported.tryEmit(error)
    }

    val authRepository = AuthRepository(database, api, api, api, sessionManager, json)
    internal val authStore = CheckoutStore(authRepository, PromptForPassword(authRepository, runtime.context), runtime.context)

    val shopRepository = ShopRepository(database, api)
    val shopGate = ShopViewModel(authRepository, shopRepository, runtime.context)

    /** The cart, and the catalog as the cart and the catalog screen read it. */
    val cartRepository = CartStore(database)
    val catalogSyncer = CatalogSyncer(database, api)

    val ordersRepository = OrderRepository(database, api, json)

    val outboxSender = OutboxSender(database, api, ordersRepository, json)
    val analytics = Analytics()
}
