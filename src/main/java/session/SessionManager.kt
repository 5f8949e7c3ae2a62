/*
 * Holds the signed-in session and hands out access tokens. State starts as InitialState, and the
 * first loadSession decrypts the stored session and settles on SignedIn or SignedOutState; later
 * reads come from memory. getToken returns a token under 12 minutes old as it is and otherwise
 * calls refreshToken, which rotates the tokens under a mutex. saveSession, a successful refresh
 * and clearSession each write storage first and then publish the new state.
 */
package session

import android.util.Base64
import app.Dependencies
import app.api.SharedApi
import app.api.dto.AuthTokens
import app.api.dto.LogoutBody
import app.api.dto.RefreshBody
import app.error.SessionInvalidException
import app.error.UnavailableException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import prefs.PreferenceStore
import java.security.GeneralSecurityException
import java.util.concurrent.CancellationException
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

class SessionManager(
    val storage: Dependencies,
    val api: SharedApi,
) {

    val _state = MutableStateFlow<AuthState>(InitialState)

    val state: StateFlow<AuthState> = _state.asStateFlow()

    /**
     * Serializes refreshes, so callers holding the same stale token cause one server call and the
     * others get the rotated token.
     */
    val refreshMutex = Mutex()

    suspend fun getToken(): String? {
        val active = loadSession() ?: return null
        // a token saved within the last 12 minutes is used without a refresh
        val fresh = System.currentTimeMillis() - active.savedAt <= 720_000L
        // For example, a session saved 13 minutes ago gives 780,000 ms, which is above 720,000, so
        // it is refreshed.
        return if (fresh) {
            active.accessToken
        } else {
            refreshToken(active.accessToken)
        }
    }

    suspend fun refreshToken(staleToken: String): String? {
        return refreshMutex.withLock {
            val current = loadSession() ?: return null
            // The stale token is compared under the lock. If another call has already rotated it,
            // the current token is returned without contacting the server.
            if (current.accessToken != staleToken) {
                current.accessToken
            } else {
                val tokens = try {
                    api.refreshSession(RefreshBody(current.sessionId, current.refreshToken))
                } catch (e: SessionInvalidException) {
                    // must sign in again
                    clearSession()
                    // This return leaves refreshToken itself, and withLock still releases the
                    // mutex. Any other exception from the call propagates and leaves the stored
                    // session as it was.
                    return null
                } catch (e: UnavailableException) {
                    // fail closed
                    clearSession()
                    return null
                }
                // Resetting savedAt restarts the 12-minute window for getToken.
                val rotated = current.withTokens(
                    accessToken  = tokens.accessToken,
                    refreshToken = tokens.refreshToken,
                    sessionId    = tokens.sessionId,
                    savedAt      = System.currentTimeMillis(),
                )
                storage.writeSession(rotated)
                _state.value = SignedIn(rotated)
                rotated.accessToken
            }
        }
    }

    suspend fun signOut(callServer: Boolean) {
        val s = loadSession()
        if (callServer && s != null) {
            try {
                api.logout(LogoutBody(s.sessionId))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // the local session is cleared even when the server call fails
            }
        }
        clearSession()
    }

    fun saveSession(tokens: AuthTokens) {
        val saved = Session(
            accessToken  = tokens.accessToken,
            refreshToken = tokens.refreshToken,
            sessionId    = tokens.sessionId,
            userId       = tokens.user.id,
            phone        = tokens.user.phone,
            name         = tokens.user.name,
            role         = tokens.user.role,
            savedAt      = System.currentTimeMillis(),
        )
        storage.writeSession(saved)
        _state.value = SignedIn(saved)
    }

    fun loadSession(): Session? {
        // Only InitialState reaches storage. After clearSession, SignedOutState returns null
        // without reading storage again.
        val current = _state.value
        return when (current) {
            is SignedIn    -> current.session
            SignedOutState -> null
            InitialState   -> readSession()
        }
    }

    private fun readSession(): Session? {
        val store = storage.sessionStore
        val raw = store.sharedPreferences.getString("session", null)
        // stored as base64(iv):base64(ciphertext)
        val decrypted: String? = if (raw != null) {
            val parts = raw.split(":")
            // Anything other than exactly one colon counts as corrupt, and the stored entry is
            // cleared.
            if (parts.size != 2) {
                store.clear()
                null
            } else {
                try {
                    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                    val key = PreferenceStore.secretKey()
                    val iv = Base64.decode(parts[0], Base64.NO_WRAP)
                    // GCM checks a 128-bit tag, so a wrong key or altered data makes doFinal throw
                    // a GeneralSecurityException. That clears the store, as bad base64 does.
                    cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, iv))
                    val encrypted = Base64.decode(parts[1], Base64.NO_WRAP)
                    String(cipher.doFinal(encrypted), Charsets.UTF_8)
                } catch (e: GeneralSecurityException) {
                    store.clear()
                    null
                } catch (e: IllegalArgumentException) {
                    store.clear()
                    null
                }
            }
        } else {
            null
        }
        val session: Session? = if (decrypted != null) {
            try {
                storage.json.decodeFromString(Session.serializer(), decrypted)
            } catch (e: IllegalArgumentException) {
                store.clear()
                null
            }
        } else {
            null
        }
        // A missing or discarded entry sets SignedOutState, so later loadSession calls do not read
        // storage again.
        _state.value = if (session != null) SignedIn(session) else SignedOutState
        return session
    }

    fun clearSession() {
        storage.sessionStore.clear()
        _state.value = SignedOutState
    }
}
