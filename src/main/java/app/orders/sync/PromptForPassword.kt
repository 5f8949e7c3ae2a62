package app.orders.sync

import app.orders.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.coroutines.CoroutineContext

/**
 * Opens the OTP step's countdown: the sign-in store calls it with the phone and expiry of each code
 * sent, and the OTP screen shows [countdown]. A new code replaces (and stops) the previous countdown.
 */
class PromptForPassword(
    private val sessionRepository: AuthRepository,
    private val parentContext: CoroutineContext,
) {
    private val current = MutableStateFlow<ResendCountdownViewModel?>(null)

    /** The countdown of the last code sent; null before the first. */
    val countdown: StateFlow<ResendCountdownViewModel?> = current.asStateFlow()

    fun invoke(phone: String, expiresInSeconds: Int) {
        current.value?.clear()
        current.value = ResendCountdownViewModel(phone, expiresInSeconds, sessionRepository, parentContext)
    }
}
