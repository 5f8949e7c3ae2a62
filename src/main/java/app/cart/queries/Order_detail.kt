/*
 * Row holding an order id, its JSON text and synced_at.
 */
package app.cart.queries

data class Order_detail(
  val id: String,
  val json: String,
  val synced_at: Long
)
