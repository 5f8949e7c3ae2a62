/*
 * Waits 150 ms, then copies the term into the view model and reloads. Cancellation during the
 * delay leaves the view model untouched.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import app.orders.sync.CatalogStore
import kotlinx.coroutines.delay

internal suspend fun termDebounce(
    viewModel: CatalogStore,
    termState: MutableState<String>,
) {
    delay(150)
    viewModel.term = termState.value
    viewModel.loadFromDatabase()
}
