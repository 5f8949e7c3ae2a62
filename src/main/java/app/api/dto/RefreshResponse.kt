/*
 * Serializable refresh result carrying an access token, refresh token and session id.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable data class RefreshResponse(
    val accessToken: String,
    val refreshToken: String,
    val sessionId: String,
)
