/*
 * Wraps an auth step as an order destination whose equality and hash come from the step, so two
 * wrappers of the same step compare equal in navigator checks.
 */
package app.orders2

import app.cart.state.AuthDestination as AuthStep

public class AuthDestination(
    public val destination: AuthStep
) : OrderDestination {
    public override fun toString(): String = "Auth(destination=$destination)"

    public override fun hashCode(): Int = destination.hashCode()

    public override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthDestination) return false
        if (destination != other.destination) return false
        return true
    }
}
