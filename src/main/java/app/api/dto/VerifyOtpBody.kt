/*
 * Serializable request body with two required strings, phone and code.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable
public data class VerifyOtpBody(
    public val phone: String,
    public val code: String,
) {
    public companion object {
    }
}
