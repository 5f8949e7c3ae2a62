package app.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/** Coroutine body that starts a sync job unless one is already active. */
internal class SyncJobContinuation(
    private val owner: SyncFlowOwner,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Holding the lock makes check-and-launch atomic, so concurrent requests cannot start two
        // jobs; a finished or cancelled job is replaced.
        owner.syncMutex.withLock {
            val job = owner.syncJob
            if (job == null || !job.isActive) {
                owner.syncJob = owner.scope.launch(block = SyncStartContinuation(owner))
            }
        }
    }
}
