/*
 * Serializable value holding a string minor, a currency string and an Int exponent.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable
public data class MoneyDto(
    public val minor: String,
    public val currency: String,
    public val exponent: Int,
) {
    public companion object {
    }
}
