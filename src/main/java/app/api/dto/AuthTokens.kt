/*
 * Four required token, session and user fields, encoded through AuthTokensSerializer.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable(with = AuthTokensSerializer::class)
data class AuthTokens(
    val accessToken: String,
    val refreshToken: String,
    val sessionId: String,
    val user: UserDto,
)
