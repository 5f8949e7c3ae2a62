/*
 * Row of order_summary with text ids, status, payment and currency fields, three Long amounts,
 * created_at text and synced_at.
 */
package app.cart.queries

data class Order_summary(
  val id: String,
  val shop_id: String,
  val zone_id: String,
  val status: String,
  val payment_method: String,
  val currency: String,
  val display_currency: String,
  val subtotal_minor: Long,
  val delivery_fee_minor: Long,
  val total_minor: Long,
  val created_at: String,
  val synced_at: Long
)
