/*
 * Serializable request body with a code, phone and pin, plus a name that defaults to null.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable
public data class InviteRedeemBody(
    public val code: String,
    public val phone: String,
    public val name: String? = null,
    public val pin: String,
) {
    public companion object {
    }
}
