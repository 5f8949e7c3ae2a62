/*
 * Serializable set of method flags; supportWhatsapp decodes to null when absent.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable data class AuthMethodsDto(
    val pin: Boolean,
    val otp: Boolean,
    val signup: Boolean,
    val invite: Boolean,
    val supportWhatsapp: String? = null,
)
