/*
 * Serializable request body holding the single PIN string to set.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class PinSetBody(val pin: String)
