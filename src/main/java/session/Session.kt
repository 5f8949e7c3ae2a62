package session

import kotlinx.serialization.Serializable

/** The signed-in session as saved (encrypted) on the device; [savedAt] dates the access token. */
@Serializable
data class Session(
    val accessToken: String,
    val refreshToken: String,
    val sessionId: String,
    val userId: String,
    val phone: String,
    val name: String,
    val role: String,
    val savedAt: Long,
) {
    fun withTokens(accessToken: String, refreshToken: String, sessionId: String, savedAt: Long): Session =
        copy(accessToken = accessToken, refreshToken = refreshToken, sessionId = sessionId, savedAt = savedAt)
}

/** Whether a session is known: not read yet, none, or [SignedIn]. */
sealed interface AuthState

data object InitialState : AuthState

data object SignedOutState : AuthState
