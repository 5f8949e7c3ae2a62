/*
 * Serializable request body carrying the current PIN and its replacement, both as strings.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class PinChangeBody(val currentPin: String, val newPin: String)
