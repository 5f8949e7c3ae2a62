/*
 * Sheet state for a local order, wrapping a single LocalOrderRow.
 */
package app.cart.state

data class LocalOrderSheetState(
    val row: LocalOrderRow,
)
