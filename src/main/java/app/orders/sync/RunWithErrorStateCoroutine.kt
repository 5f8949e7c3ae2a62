/*
 * Runs a store action and turns any AppError into an errorAr message, raising the support-contact
 * flag for forbidden, blocked, signup-closed or unavailable errors; isBusy is cleared however the
 * block ends.
 */
package app.orders.sync

import app.error.AccountBlockedException
import app.error.AppError
import app.error.ForbiddenException
import app.error.SignupClosedException
import app.error.UnavailableException
import app.orders2.error.ErrorMessages

internal suspend fun CheckoutStore.runWithErrorState(block: suspend () -> Unit) {
    try {
        block()
    } catch (e: AppError) {
        state.value = state.value.copy(
            errorAr = ErrorMessages.of(e),
            showSupportContact = e is ForbiddenException || e is AccountBlockedException || e is SignupClosedException || e is UnavailableException,
        )
    } finally {
        state.value = state.value.copy(isBusy = false)
    }
}
