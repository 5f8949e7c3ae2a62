/*
 * Wires one test's transport, API and session manager the way the app graph does, then signs in by
 * PIN and saves the returned session, so later calls can carry a bearer token.
 */
package app.orders

import android.content.Context
import app.Dependencies
import app.api.SharedApi
import app.api.dto.PinLoginBody
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import orders.sync.OrderSync
import prefs.PreferenceStore
import session.SessionManager

/** The transport, API and session of one test, signed in with a seeded owner's PIN. */
class BackendSession(context: Context, phone: String) {
    val client = OrderSync()
    val api = SharedApi(client)
    private val prefs = PreferenceStore().apply {
        sharedPreferences = context.getSharedPreferences("zalsanix_secure", Context.MODE_PRIVATE)
    }
    val sessionManager = SessionManager(Dependencies(prefs, Json { ignoreUnknownKeys = true }), api)

    init {
        // The transport reads the session manager from this field for its authenticated requests.
        client.sessionManager = sessionManager
        runBlocking { sessionManager.saveSession(api.authenticate(PinLoginBody(phone, "1234"))) }
    }
}
