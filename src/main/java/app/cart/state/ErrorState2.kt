package app.cart.state

import app.error.AppError

data class ErrorState2(val error: AppError) : UploadState {
    /**
     * Prints "Error(error=...)", leaving out the "State2" part of the class name.
     */
    override fun toString(): String = "Error(error=$error)"
}
