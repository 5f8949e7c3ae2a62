/*
 * Checks SessionManager against the StubBackend's real HTTP endpoints. Covers saving an encrypted
 * session and restoring it, one shared refresh for concurrent callers, how failures map to
 * AppError types, and sign-out when a refresh is refused. The client, api, prefs and storage are
 * built once per test instance and shared by every manager that test creates. A second manager
 * therefore reads what the first one wrote to SharedPreferences. newManager also attaches the new
 * manager to the client, so the manager made last is the one the client uses.
 */
package session

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.Dependencies
import app.api.SharedApi
import app.api.dto.RequestOtpBody
import app.api.dto.VerifyOtpBody
import app.error.AccountNotRegisteredException
import app.error.AppError
import app.error.OtpInvalidException
import app.error.ServerException
import app.error.SessionInvalidException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import orders.sync.OrderSync
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import prefs.PreferenceStore
import stubs.StubBackend
import testing.startBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: StubBackend
    private val client = OrderSync()
    private val api = SharedApi(client)
    private val prefs = PreferenceStore().apply {
        // The session is read back from this same SharedPreferences file under the key session,
        // both to check its content and to check that it was removed.
        sharedPreferences = context.getSharedPreferences("zalsanix_secure", Context.MODE_PRIVATE)
    }
    private val storage = Dependencies(prefs, Json { ignoreUnknownKeys = true })

    @Before
    fun setUp() {
        // startBackend also installs FakeAndroidKeyStore and sets the OTP cooldown to 0, so a test
        // can ask for codes again without waiting.
        backend = startBackend(context)
    }

    @After
    fun tearDown() {
        // Closes the client before stopping the server it talks to.
        client.close()
        backend.stop()
    }

    private fun newManager() = SessionManager(storage, api).also { client.sessionManager = it }

    /**
     * Requests a code, reads it from the backend's operator API, verifies it, and saves the
     * returned session into the given manager.
     */
    private fun signIn(manager: SessionManager, phone: String = "+967700000002") = runBlocking {
        api.requestOtp(RequestOtpBody(phone))
        manager.saveSession(api.verifyOtp(VerifyOtpBody(phone, backend.otpFor(phone)!!)))
    }

    /**
     * If block returns normally, fail throws; an AppError of the wrong subtype fails with its own
     * text, and any other exception passes through.
     */
    private inline fun <reified T : AppError> assertFails(block: () -> Unit) {
        try {
            block()
            fail("expected ${T::class.simpleName}")
        } catch (e: AppError) {
            assertTrue("got $e", e is T)
        }
    }

    @Test
    fun otpSignInSavesAnEncryptedSessionThatANewManagerRestores() {
        val first = newManager()
        signIn(first)
        val saved = first.loadSession()!!
        assertEquals("+967700000002", saved.phone)
        val stored = prefs.sharedPreferences.getString("session", null)!!
        // The stored string must not contain the access token as plain text, because storage
        // encrypts it.
        assertFalse(stored.contains(saved.accessToken))

        val restored = newManager()
        assertEquals(saved, restored.loadSession())
        assertTrue(restored.state.value is SignedIn)
        // The restored token is accepted by the server.
        assertEquals("s-2", runBlocking { api.listMyShops() }.single().id)
    }

    @Test
    fun staleTokenIsRefreshedOnceForTwoConcurrentCallers() {
        val manager = newManager()
        signIn(manager)
        val old = manager.loadSession()!!
        // Back-dates savedAt by 13 minutes (780,000 ms). That is still inside the stub's default
        // 900-second token lifetime, but old enough that the test expects getToken to refresh.
        storage.writeSession(old.copy(savedAt = System.currentTimeMillis() - 13 * 60_000L))
        val restored = newManager()

        // Both getToken calls run at the same time inside one runBlocking.
        val tokens = runBlocking { List(2) { async { restored.getToken() } }.awaitAll() }
        // A second refresh would have used the rotated-out refresh token and ended the session.
        assertEquals(tokens[0], tokens[1])
        assertNotEquals(old.accessToken, tokens[0])
        // The rotated token is saved: this manager holds it, and a new manager reads the same
        // token from storage.
        assertEquals(tokens[0], restored.loadSession()!!.accessToken)
        assertEquals(tokens[0], newManager().loadSession()!!.accessToken)
    }

    @Test
    fun failuresReachTheCallerAsTheirAppErrors() {
        newManager()
        // The backend has no user for this phone, so requestOtp must raise
        // AccountNotRegisteredException.
        assertFails<AccountNotRegisteredException> { runBlocking { api.requestOtp(RequestOtpBody("+967711111111")) } }
        runBlocking { api.requestOtp(RequestOtpBody("+967700000002")) }
        val wrong = if (backend.otpFor("+967700000002") == "0000") "1111" else "0000"
        assertFails<OtpInvalidException> { runBlocking { api.verifyOtp(VerifyOtpBody("+967700000002", wrong)) } }
        // With the server stopped, the next call cannot connect and must come back as
        // ServerException.
        backend.stop()
        assertFails<ServerException> { runBlocking { api.getAuthMethods() } }
    }

    @Test
    fun refreshRefusedByTheServerSignsTheUserOut() {
        val manager = newManager()
        signIn(manager)
        backend.revokeSessions("+967700000002")
        // The refused token is refreshed, the refresh is refused, and the session ends.
        assertFails<SessionInvalidException> { runBlocking { api.listMyShops() } }
        // Sign-out clears both memory and storage: the state is SignedOutState, the pref is gone,
        // and a new manager loads nothing.
        assertEquals(SignedOutState, manager.state.value)
        assertNull(prefs.sharedPreferences.getString("session", null))
        assertNull(newManager().loadSession())
    }
}
