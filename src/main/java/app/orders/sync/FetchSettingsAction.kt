/*
 * Requests a new code for the owner's phone, stores its expiry and starts a 60-second resend
 * cooldown; an AppError is published as an error state instead.
 */
package app.orders.sync

import app.cart.state.ErrorResult
import app.cart.state.ResendCooldown
import app.error.AppError

internal class FetchSettingsAction(private val owner: ResendCountdownViewModel) {
    suspend operator fun invoke() {
        try {
            val pending = owner.sessionRepository.requestOtp(owner.phone)
            owner.remainingSeconds = pending.expiresInSeconds
            owner.displaySeconds = 60
            owner.updateState(ResendCooldown(60))
        } catch (e: AppError) {
            owner.updateState(ErrorResult(e))
        }
    }
}
