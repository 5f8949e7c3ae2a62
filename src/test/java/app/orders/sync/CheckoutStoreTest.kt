/*
 * Runs the phone sign-in flow and the OTP resend countdown against a stub backend started for each
 * test, through a real AuthRepository built on a SessionManager, SharedApi and database. repo is
 * lateinit and only built in setUp, so setUp must run before any test touches it. tearDown cancels
 * the shared job before it closes the client and the database. The first test pushes seeded phones
 * one after another through CheckoutStore and reads where each one lands. The second test sends
 * wrong codes to a countdown until its cooldown clears.
 */
package app.orders.sync

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.Dependencies
import app.api.SharedApi
import app.cart.state.AuthFlowState
import app.cart.state.ErrorResult
import app.cart.state.Idle
import app.cart.state.Otp
import app.cart.state.PendingApproval
import app.cart.state.Pin
import app.cart.state.ResendCooldownCleared
import app.cart.state.SignUpState
import app.error.AccountBlockedException
import app.error.OtpInvalidException
import app.orders.AuthRepository
import app.orders2.error.ErrorMessages
import app.schema.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import orders.sync.OrderSync
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
class CheckoutStoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: StubBackend
    private val client = OrderSync()
    private val api = SharedApi(client)
    private val db = AppDatabase(context, 2)
    /**
     * Parent of the work the tested classes start. As a SupervisorJob, one failing child does not
     * cancel the others.
     */
    private val job = SupervisorJob()
    /**
     * Dispatchers.IO plus job gives a CoroutineContext, not a scope, and tearDown cancels it
     * through job.
     */
    private val scope = Dispatchers.IO + job
    private lateinit var repo: AuthRepository

    @Before
    fun setUp() {
        backend = startBackend(context)
        val prefs = PreferenceStore().apply {
            sharedPreferences = context.getSharedPreferences("zalsanix_secure", Context.MODE_PRIVATE)
        }
        val json = Json { ignoreUnknownKeys = true }
        // The same manager instance is set on client and handed to the repository, so both share
        // one session.
        val sessions = SessionManager(Dependencies(prefs, json), api).also { client.sessionManager = it }
        repo = AuthRepository(db, api, api, api, sessions, json)
    }

    @After
    fun tearDown() {
        // Cancelled first, so coroutines still running in scope stop before the client, database
        // and backend they use are closed.
        job.cancel()
        client.close()
        db.close()
        backend.stop()
    }

    @Test
    fun lookupAndAuthMethodsRouteThePhone() = runBlocking {
        val prompt = PromptForPassword(repo, scope)
        val store = CheckoutStore(repo, prompt, scope)
        store.refresh()
        // The seed opens sign-up, which the defaults keep closed.
        withTimeout(10_000) { store.stateSource.first { it.methods.canRegister } }

        // Starts a lookup, then waits up to 10 seconds for the first state that is no longer busy,
        // and returns that settled state for the phone.
        suspend fun route(phone: String): AuthFlowState {
            store.launchAction { lookUpPhone(store, phone) }
            return withTimeout(10_000) { store.stateSource.first { !it.isBusy } }
        }

        assertEquals(SignUpState("+967711111111"), route("+967711111111").navigation.destination)
        assertEquals(Pin("+967700000001", "أحمد علي"), route("+967700000001").navigation.destination)
        // Landing on Otp also issues a code, which the backend records, and starts the prompt's
        // countdown for that phone.
        assertEquals(Otp("+967700000002", 300), route("+967700000002").navigation.destination)
        assertNotNull(backend.otpFor("+967700000002"))
        assertEquals("+967700000002", prompt.countdown.value!!.phone)
        assertEquals(PendingApproval("+967700000004"), route("+967700000004").navigation.destination)
        // A blocked account does not navigate. It stays Idle and carries the Arabic message for
        // AccountBlockedException, with the support contact shown.
        val blocked = route("+967700000005")
        assertEquals(Idle, blocked.navigation.destination)
        assertEquals(ErrorMessages.of(AccountBlockedException()), blocked.errorAr)
        assertTrue(blocked.showSupportContact)
    }

    @Test
    fun wrongCodeIsAnErrorAndTheFifthClearsTheCooldown() = runBlocking {
        val phone = "+967700000002"
        val sent = repo.requestOtp(phone)
        val countdown = ResendCountdownViewModel(phone, sent.expiresInSeconds, repo, scope)
        // Picks whichever of the two codes differs from the one the backend issued, so every
        // attempt is wrong.
        val wrong = if (backend.otpFor(phone) == "0000") "1111" else "0000"
        // Each of the first four wrong codes leaves an ErrorResult holding OtpInvalidException.
        // The fifth gives ResendCooldownCleared with no seconds left.
        repeat(4) {
            UpdateStatusAction(countdown, wrong)()
            assertTrue((countdown.stateSource.value as ErrorResult).error is OtpInvalidException)
        }
        UpdateStatusAction(countdown, wrong)()
        assertEquals(ResendCooldownCleared, countdown.stateSource.value)
        assertEquals(0, countdown.remainingSeconds)
    }
}
