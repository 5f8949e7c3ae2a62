/*
 * Three-argument function that builds an Order_detail from id, json and synced_at, in that order.
 */
package app.cart.queries

internal object OrderDetailConstructor : Function3<String, String, Long, Order_detail> {
  override operator fun invoke(
    id: String,
    json: String,
    synced_at: Long,
  ): Order_detail = Order_detail(
    id,
    json,
    synced_at
  )
}
