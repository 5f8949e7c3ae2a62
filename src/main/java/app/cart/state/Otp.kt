/*
 * Auth destination carrying a phone and an expiry counted in seconds.
 */
package app.cart.state

data class Otp(val phone: String, val expiresInSeconds: Int) : AuthDestination
