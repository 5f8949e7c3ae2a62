/*
 * Order-sheet state pairing an order's detail view with its action list; toString labels it
 * Content, not ActionsContent.
 */
package app.cart.state

import app.actions.ActionList

/** Action list for an order. */
data class ActionsContent(val order: OrderDetailView,
                          val actions: ActionList
): OrderSheetState {
    override fun toString(): String = "Content(order=$order, actions=$actions)"
}
