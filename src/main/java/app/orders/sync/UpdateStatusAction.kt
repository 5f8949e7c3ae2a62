/*
 * Submits a code for the owner's phone and maps each failure type to a resend state; a successful
 * verification changes no state here.
 */
package app.orders.sync

import app.cart.state.ErrorResult
import app.cart.state.ResendCooldownCleared
import app.cart.state.ResendDisplayCleared
import app.cart.state.ResendStopped
import app.error.AccountBlockedException
import app.error.AppError
import app.error.OtpAttemptsExceededException
import app.error.SessionInvalidException

internal class UpdateStatusAction(
    private val owner: ResendCountdownViewModel,
    private val code: String,
) {
    suspend operator fun invoke() {
        try {
            owner.sessionRepository.verifyOtp(owner.phone, code)
        } catch (e: SessionInvalidException) {
            owner.updateState(ResendStopped)
        } catch (e: OtpAttemptsExceededException) {
            // Attempts are exhausted, so both counters are zeroed and the cooldown is cleared.
            owner.remainingSeconds = 0
            owner.displaySeconds = 0
            owner.updateState(ResendCooldownCleared)
        } catch (e: AccountBlockedException) {
            // For a blocked account only the displayed count is zeroed; remainingSeconds is left
            // as it was.
            owner.displaySeconds = 0
            owner.updateState(ResendDisplayCleared)
        } catch (e: AppError) {
            // Caught after the specific cases, so it handles every other AppError.
            owner.updateState(ErrorResult(e))
        }
    }
}
