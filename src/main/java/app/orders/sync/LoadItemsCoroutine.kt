/*
 * Stores fetched zones in state, using an empty list on AppError, and clears isLoadingZones in
 * both cases.
 */
package app.orders.sync

import app.error.AppError

internal suspend fun CheckoutStore.loadZones() {
    val zones = try {
        gateway.fetchZones()
    } catch (_: AppError) {
        emptyList()
    }
    state.value = state.value.copy(zones = zones, isLoadingZones = false)
}
