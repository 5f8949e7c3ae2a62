package app.cart.state

import app.error.AppError

data class ErrorResult(val error: AppError): OutboxRowMapper {
    /**
     * Prints the name Error, the same prefix ErrorState uses.
     */
    override fun toString(): String = "Error(error=$error)"
}
