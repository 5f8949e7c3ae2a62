/*
 * Request body whose optional reason defaults to null when absent.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable(with = CancelOrderBodySerializer::class)
data class CancelOrderBody(val reason: String? = null)
