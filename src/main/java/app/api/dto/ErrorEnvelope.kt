package app.api.dto

import kotlinx.serialization.Serializable

/** Backend error response envelope. */
@Serializable
data class ErrorEnvelope(
    val code: String,
    val message: String,
    val requestId: String,
)
