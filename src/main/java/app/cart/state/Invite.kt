/*
 * Auth destination that carries a phone string and nothing else.
 */
package app.cart.state

data class Invite(val phone: String) : AuthDestination
