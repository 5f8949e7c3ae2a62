/*
 * Serializable lookup result; exists and hasPin are required, while status and name decode to null
 * when absent.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable data class AuthLookupDto(
    val exists: Boolean,
    val status: String? = null,
    val hasPin: Boolean,
    val name: String? = null,
)
