/*
 * Puts the gateway's app-config payment methods into store state, substituting a default
 * PaymentMethodList when the fetch throws AppError.
 */
package app.orders.sync

import app.error.AppError
import app.model.PaymentMethodList

internal suspend fun CheckoutStore.loadData() {
    val methods = try {
        gateway.fetchAppConfig()
    } catch (_: AppError) {
        PaymentMethodList()
    }
    state.value = state.value.copy(methods = methods)
}
