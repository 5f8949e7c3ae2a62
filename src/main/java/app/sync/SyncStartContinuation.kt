/*
 * Runs the owner's runSync; SyncJobContinuation launches it as the single active sync job.
 */
package app.sync

import kotlinx.coroutines.CoroutineScope

/** Coroutine body that runs [SyncFlowOwner.runSync]. */
internal class SyncStartContinuation(
    private val owner: SyncFlowOwner,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.runSync()
    }
}
