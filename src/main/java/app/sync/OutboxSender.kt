/*
 * Sends queued orders from the local outbox table to the server, one row per sendNext call.
 * drainOutbox holds a mutex and keeps calling sendNext until no row is due or the server asks for
 * a pause. sendNext takes a ready row, marks it sending, decodes its JSON payload and calls
 * createOrder, then records the server id and saves the order. Failures go to handleFailure, which
 * chooses between a retry with jittered exponential backoff, a pause and a block. All timestamps
 * come from the clock field.
 */
package app.sync

import app.api.SharedApi
import app.api.dto.CreateOrderBody
import app.cart.queries.OutboxOrder
import app.error.AppError
import app.error.ClientTimeoutException
import app.error.RateLimitedException
import app.error.ServerException
import app.error.SessionInvalidException
import app.error.ServerErrorException
import app.error.UnavailableException
import app.error.UnknownCodeError
import app.orders.OrderRepository
import app.retry.BlockAction
import app.retry.PauseAction
import app.retry.RetryAction
import app.schema.AppDatabase
import app.util.SystemClock
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlin.random.Random

class OutboxSender(
    internal val db: AppDatabase,
    private val ordersApi: SharedApi,
    private val orderRepository: OrderRepository,
    private val json: Json,
) {
    internal val clock = SystemClock
    private val random: Random = Random
    private val mutex: Mutex = Mutex()

    /**
     * The mutex makes overlapping drainOutbox calls on one instance run one after another. The
     * returned count includes only SENT results.
     */
    suspend fun drainOutbox(): Int = mutex.withLock {
        var sent = 0
        var keepGoing = true
        while (keepGoing) {
            keepGoing = when (sendNext()) {
                SendResult.SENT -> {
                    sent += 1
                    true
                }
                // RETRY and BLOCKED keep the loop going so the next due row is tried. The loop
                // ends on NO_WORK or PAUSED, or when sendNext throws.
                SendResult.RETRY, SendResult.BLOCKED -> true
                SendResult.NO_WORK, SendResult.PAUSED -> false
            }
        }
        sent
    }

    suspend fun sendNext(): SendResult {
        val row = db.outboxQueries.selectReady(clock.nowEpochMillis()).executeAsOneOrNull()
            ?: return SendResult.NO_WORK
        val clientKey = row.client_key

        // The row is marked sending before the network call, so the catch blocks below are what
        // move it out of that state again.
        db.outboxQueries.markSending(clock.nowEpochMillis(), clientKey)

        val body = try {
            json.decodeFromString(CreateOrderBody.serializer(), row.payload_json)
        } catch (error: IllegalArgumentException) {
            markBlocked(clientKey, "CLIENT_PAYLOAD_UNREADABLE", error.message)
            return SendResult.BLOCKED
        }

        // Once the server has the order, the row stays SENT whatever the local save does.
        var sent = false
        try {
            val response = ordersApi.createOrder(body)
            db.transaction {
                db.outboxQueries.markSent(response.order.id, clock.nowEpochMillis(), row.client_key)
            }
            // The flag is set only after markSent commits. If saveOrder or anything after it
            // throws, the catch returns SENT instead of scheduling a resend of an order the server
            // already has.
            sent = true
            orderRepository.saveOrder(response.order)
            return SendResult.SENT
        } catch (cancelled: CancellationException) {
            // Unless sent, restore the row's previous error and make it due again right away.
            if (!sent) db.outboxQueries.scheduleRetry(
                row.attempt_count,
                clock.nowEpochMillis(),
                row.last_error_code,
                row.last_error_message,
                clock.nowEpochMillis(),
                clientKey,
            )
            throw cancelled
        } catch (error: Throwable) {
            return if (sent) SendResult.SENT else handleFailure(row, error)
        }
    }

    private fun handleFailure(row: OutboxOrder, error: Throwable): SendResult {
        // An error that is not an AppError is wrapped so that it carries a code and message like
        // any other failure.
        val appError = error as? AppError ?: UnknownCodeError(
            "CLIENT_UNEXPECTED",
            error.message ?: "CLIENT_UNEXPECTED",
            null,
        )
        val action = when (appError) {
            is ServerException, is ClientTimeoutException, is ServerErrorException, is RateLimitedException -> RetryAction
            is UnavailableException, is SessionInvalidException -> PauseAction
            else -> BlockAction(appError.code, appError.message)
        }

        return when (action) {
            is BlockAction -> {
                markBlocked(row.client_key, action.code, action.message)
                SendResult.BLOCKED
            }
            // A pause keeps attempt_count, clears the stored error and makes the row due now. The
            // drain then stops instead of retrying at once.
            PauseAction -> {
                db.outboxQueries.scheduleRetry(
                    row.attempt_count,
                    clock.nowEpochMillis(),
                    null,
                    null,
                    clock.nowEpochMillis(),
                    row.client_key,
                )
                SendResult.PAUSED
            }
            RetryAction -> {
                val nextAttempts = row.attempt_count + 1
                // With MAX_ATTEMPTS 8, a row whose attempt_count is 7 gives nextAttempts 8 and is
                // blocked. This leaves at most seven scheduled retries.
                if (nextAttempts >= MAX_ATTEMPTS) {
                    markBlocked(row.client_key, "RETRY_EXHAUSTED", appError.message)
                    SendResult.BLOCKED
                } else {
                    val now = clock.nowEpochMillis()
                    val nextRetry = backoffMs(nextAttempts) + now
                    db.outboxQueries.scheduleRetry(nextAttempts, nextRetry, appError.code, appError.message, now, row.client_key)
                    SendResult.RETRY
                }
            }
        }
    }

    /** Exponential delay capped at [MAX_BACKOFF_MS], scaled by a random factor of 0.8 to 1.2. */
    private fun backoffMs(attemptCount: Long): Long {
        // Doubling starts at 5 s: nextAttempts 1 gives 5000, 3 gives 20000 and 7 gives 320000,
        // which is capped to 300000. The jitter then scales 5000 to between 4000 and 6000 ms.
        val base = INITIAL_BACKOFF_MS shl (attemptCount.toInt() - 1).coerceIn(0, 30)
        val capped = if (base <= 0 || base > MAX_BACKOFF_MS) MAX_BACKOFF_MS else base
        val jitterPermille = random.nextInt(MIN_JITTER_PERMILLE, MAX_JITTER_PERMILLE + 1)
        return capped * jitterPermille / 1000L
    }

    private fun markBlocked(clientKey: String, code: String, message: String?) {
        db.outboxQueries.markBlocked(code, message, clock.nowEpochMillis(), clientKey)
    }

    private companion object {
        private const val MAX_ATTEMPTS = 8L
        private const val INITIAL_BACKOFF_MS = 5_000L
        private const val MAX_BACKOFF_MS = 300_000L
        private const val MIN_JITTER_PERMILLE = 800
        private const val MAX_JITTER_PERMILLE = 1200
    }
}
