/*
 * One row of cart_line in column order: the shop and item keys, qty, the snapshot values stored at
 * insert, and added_at.
 */
package app.cart.queries

public data class Cart_line(
  public val shop_id: String,
  public val catalog_item_id: String,
  public val qty: Long,
  public val name_snapshot: String,
  public val unit_snapshot: String,
  public val pack_size_snapshot: Long,
  public val price_minor_snapshot: Long,
  public val currency_snapshot: String,
  public val added_at: Long,
)
