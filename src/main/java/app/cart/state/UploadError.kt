/*
 * An upload failure state wrapping the AppError that caused it.
 */
package app.cart.state

import app.error.AppError

data class UploadError(val error: AppError) : UploadState {
    /**
     * Prints "Error(error=...)".
     */
    override fun toString(): String = "Error(error=$error)"
}
