/*
 * Order-sheet state that carries only the order's detail view.
 */
package app.cart.state

data class Cancelling(val order: OrderDetailView): OrderSheetState
