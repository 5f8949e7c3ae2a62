package app.orders.sync

import kotlinx.coroutines.launch

/**
 * Collects the upload state of [owner] for as long as its scope lives.
 */
class CartObserverJob(
    private val owner: OrderUploadViewModel,
) {
    fun observeCart() {
        // Collection runs in the owner's scope and stops with it. Each call adds another
        // collector.
        owner.launch {
            owner.uploadState.collect { value: UploadState ->
                println(value)
            }
        }
    }
}
