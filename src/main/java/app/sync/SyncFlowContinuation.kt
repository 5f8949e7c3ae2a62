package app.sync

import kotlinx.coroutines.CoroutineScope

/** Coroutine body that requests a sync whenever the observed state changes. */
internal class SyncFlowContinuation(
    private val owner: SyncFlowOwner,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var previous: Any? = null
        // Suspends for as long as the flow emits; only a value different from the last one
        // requests a sync.
        owner.graph.network.state.collect { current ->
            if (current != previous) {
                previous = current
                owner.requestSync()
            }
        }
    }
}
