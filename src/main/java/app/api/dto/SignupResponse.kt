/*
 * Serializable response whose only field is a status string.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class SignupResponse(val status: String)
