/*
 * Auth destination carrying a phone and a name that may be null.
 */
package app.cart.state

data class Pin(
    val phone: String,
    val name: String?,
) : AuthDestination
