package app.orders.sync

import app.error.AccountBlocked
import app.error.AccountRejectedError
import app.error.AppError
import app.error.AuthRequired
import app.error.ForbiddenRole
import app.messages.toArabicMessage

/**
 * Only AppError is shown as a message. isBusy is cleared in every case, including other exceptions
 * and cancellation.
 */
private suspend fun CheckoutStore.runWithErrorState(block: suspend () -> Unit) {
    try {
        block()
    } catch (e: AppError) {
        state.value = state.value.copy(
            errorAr = e.toArabicMessage(),
            showSupportContact = e is ForbiddenRole || e is AccountBlocked || e is AccountRejectedError || e is AuthRequired,
        )
    } finally {
        state.value = state.value.copy(isBusy = false)
    }
}
