package app.orders.sync

import app.cart.state.UploadState
import kotlinx.coroutines.launch

/**
 * Collects the upload state of [owner] for as long as its scope lives.
 */
internal class CartObserverJob(
    private val owner: OrderUploadViewModel,
) {
    fun observeUploadState() {
        // Collection runs in the owner's scope and stops with it. Each call adds another
        // collector.
        owner.scope.launch {
            owner.stateSource.collect { value: UploadState ->
                println(value)
            }
        }
    }
}
