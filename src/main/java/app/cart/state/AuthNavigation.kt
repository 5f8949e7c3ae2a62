/*
 * Pairs an auth destination with a Long token; data-class equality compares both values.
 */
package app.cart.state

data class AuthNavigation(val destination: AuthDestination, val token: Long)
