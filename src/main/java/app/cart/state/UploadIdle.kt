/*
 * Idle upload state holding a transfer form, printed as Idle with that form.
 */
package app.cart.state

data class UploadIdle(val form: TransferForm) : UploadState {
    override fun toString(): String = "Idle(form=$form)"
}
