/*
 * Serializable request body pairing a phone number with a PIN for login.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class PinLoginBody(val phone: String, val pin: String)
