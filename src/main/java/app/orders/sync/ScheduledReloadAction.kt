/*
 * Delegates to the owner's runCountdown and suspends until it returns.
 */
package app.orders.sync

class ScheduledReloadAction(private val owner: ResendCountdownViewModel) {
    suspend operator fun invoke() {
        owner.runCountdown()
    }
}
