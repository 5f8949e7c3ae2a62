/*
 * Serializable request body carrying a single required session id string.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable
public data class LogoutBody(
    public val sessionId: String,
) {
    public companion object {
    }
}
