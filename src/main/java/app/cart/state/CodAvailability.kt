/*
 * Pairs an availability flag with a reasonAr text that may be null.
 */
package app.cart.state

data class CodAvailability(
    val isAvailable: Boolean,
    val reasonAr: String?
)
