/*
 * Cooldown state wrapping an AppError; toString prints it as Error.
 */
package app.cart.state

import app.error.AppError

data class ErrorResult(val error: AppError): CooldownState {
    override fun toString(): String = "Error(error=$error)"
}
