/*
 * Base for the stores. Each one holds a single StateFlow of screen state and a coroutine scope.
 * That scope's SupervisorJob is a child of the parent context's Job, so one failing coroutine does
 * not cancel its siblings.
 */
package app.orders.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.coroutines.CoroutineContext

abstract class BaseStore<T : Any> internal constructor(
    parentContext: CoroutineContext,
    initial: T,
) {
    internal val scope = CoroutineScope(
        parentContext + SupervisorJob(parentContext[Job])
    )

    internal val state: MutableStateFlow<T> = MutableStateFlow(initial)
    /**
     * Read-only view for observers. Writes go through state or updateState.
     */
    val stateSource: StateFlow<T> = state.asStateFlow()

    fun updateState(updater: T) {
        state.value = updater
    }

    /** Cancels the store's work; its screen calls this when it goes. */
    fun clear() {
        scope.cancel()
    }
}
