/*
 * Order-sheet state wrapping an AppError; its toString text matches ErrorResult's exactly.
 */
package app.cart.state

import app.error.AppError

data class ErrorState(val error: AppError): OrderSheetState {
    override fun toString(): String = "Error(error=$error)"
}
