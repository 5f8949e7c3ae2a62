/*
 * Auth destination holding only a phone, the same shape as Invite.
 */
package app.cart.state

data class PendingApproval(val phone: String) : AuthDestination
