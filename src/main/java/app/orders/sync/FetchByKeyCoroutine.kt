/*
 * Private suspend extension that passes a key to loadCode and returns its result.
 */
package app.orders.sync

private suspend fun CheckoutStore.fetchByKey(key: String) = loadCode(key)
