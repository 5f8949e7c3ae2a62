/*
 * Serializable request body pairing a session id with its refresh token.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable data class RefreshBody(
    val sessionId: String,
    val refreshToken: String,
)
