package app.orders.sync

import app.cart.state.CooldownState
import app.cart.state.Entering
import app.cart.state.ResendCooldown
import app.cart.state.ResendReady
import app.orders.AuthRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Counts down the wait before an OTP can be resent, ticking once a second.
 *
 * [remainingSeconds] is the real wait; the shown countdown ([displaySeconds]) is
 * capped at 60 seconds.
 */
class ResendCountdownViewModel(
    val phone: String,
    remainingSeconds: Int,
    val sessionRepository: AuthRepository,
    parentContext: CoroutineContext,
) : BaseStore<CooldownState>(
    parentContext, ResendCooldown(remainingSeconds.coerceAtMost(60))
) {

    /**
     * The real wait, counted down to zero. It can exceed the 60-second cap on the shown countdown.
     */
    internal var remainingSeconds: Int = remainingSeconds
    /**
     * With 90 seconds to wait, this starts at 60 and reaches 0 after 60 ticks. The remaining 30
     * seconds are then shown as Entering(remainingSeconds).
     */
    internal var displaySeconds: Int = remainingSeconds.coerceAtMost(60)

    init {
        scope.launch { runCountdown() }
    }

    internal suspend fun runCountdown() {
        // The loop never exits on its own and only ends when the scope is cancelled. Once the wait
        // reaches zero it keeps waking every second without changing state.
        while (true) {
            delay(1000L)
            if (remainingSeconds > 0) {
                remainingSeconds--
                if (displaySeconds > 0) displaySeconds--
                if (remainingSeconds <= 0) {
                    // ResendReady is set whatever the current state is, unlike the countdown
                    // refresh below.
                    updateState(ResendReady)
                } else {
                    // Only refresh the countdown while it is still the state being shown.
                    when (state.value) {
                        is Entering, is ResendCooldown -> updateState(
                            if (displaySeconds > 0) ResendCooldown(displaySeconds) else Entering(remainingSeconds)
                        )
                        else -> Unit
                    }
                }
            }
        }
    }
}
