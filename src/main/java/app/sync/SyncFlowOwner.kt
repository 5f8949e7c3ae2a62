package app.sync

import app.error.AppError
import app.error.SessionInvalidException
import di.AppGraph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * The background sync: sends the outbox and refreshes the active shop's catalog, at start, when
 * the network comes back and when the app returns to the foreground. One sync job runs at a time.
 */
class SyncFlowOwner(val scope: CoroutineScope, internal val graph: AppGraph) {
    internal val syncMutex = Mutex()
    internal var syncJob: Job? = null
    private var retryJob: Job? = null

    /** Follows the network: every change (the first state included) asks for a sync. */
    suspend fun start() {
        scope.launch(block = SyncFlowContinuation(this))
    }

    /** On resume: a sync, and the orders list of the active shop. */
    suspend fun refresh() {
        FetchPageContinuation(this).invoke(scope)
    }

    internal suspend fun requestSync() {
        SyncJobContinuation(this).invoke(scope)
    }

    /** One sync run; needs the network and a session, and leaves failures for the next run. */
    internal suspend fun runSync() {
        if (!graph.network.online.value || graph.sessionManager.loadSession() == null) return
        try {
            graph.outboxSender.drainOutbox()
            scheduleRetry()
            graph.shopRepository.activeShop()?.let { graph.catalogSyncer.syncCatalog(it.zoneId) }
        } catch (e: SessionInvalidException) {
            // The server ended the session: the user is told and signs in again.
            graph.reportError(e)
        } catch (e: AppError) {
            // Offline, timeouts and server failures are retried by the next run.
        }
    }

    /**
     * An order left waiting for its backoff gets a run when it falls due. One already due was held
     * back by the drain itself (paused while unauthorised) and waits for the next trigger instead.
     */
    private fun scheduleRetry() {
        val wait = (graph.database.outboxQueries.selectNextAttempt().executeAsOneOrNull() ?: return) - System.currentTimeMillis()
        if (wait <= 0) return
        retryJob?.cancel()
        retryJob = scope.launch {
            delay(wait)
            requestSync()
        }
    }
}
