/*
 * Auth destination carrying a phone number, printed as SignUp with that number.
 */
package app.cart.state

data class SignUpState(val phone: String) : AuthDestination {
    override fun toString(): String = "SignUp(phone=$phone)"
}
