/*
 * Name and phone pair; neither can be null.
 */
package app.cart.state

data class UserSummary(val name: String, val phone: String)
