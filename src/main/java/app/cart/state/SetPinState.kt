/*
 * Auth destination carrying a phone number, printed as SetPin with that number.
 */
package app.cart.state

data class SetPinState(val phone: String) : AuthDestination {
    override fun toString(): String = "SetPin(phone=$phone)"
}
