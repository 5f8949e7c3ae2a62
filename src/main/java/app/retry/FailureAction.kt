package app.retry

/** What the outbox does with an order whose send failed. */
sealed interface FailureAction

/** Send it again after a backoff. */
data object RetryAction : FailureAction

/** Wait until the user is signed in again; the order stays due. */
data object PauseAction : FailureAction

/** Stop sending it until the user retries it; [code] and [message] say why. */
data class BlockAction(val code: String, val message: String?) : FailureAction
