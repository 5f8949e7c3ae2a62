/*
 * Three required fields, each checked on decode by RequestOtpResponseSerializer.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable(with = RequestOtpResponseSerializer::class)
data class RequestOtpResponse(
    val requestId: String,
    val channel: String,
    val expiresInSeconds: Int,
)
