/*
 * Carries the five required string fields of a signup request.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable(with = SignupBodySerializer::class)
data class SignupBody(val phone: String, val name: String, val shopName: String, val zoneId: String, val pin: String)
