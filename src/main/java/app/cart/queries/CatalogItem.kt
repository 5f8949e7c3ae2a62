/*
 * One row of catalog_item in column order, as selectById builds it; image_url is the only field
 * that may hold null.
 */
package app.cart.queries

public data class Catalog_item(
  public val id: String,
  public val zone_id: String,
  public val wholesaler_id: String,
  public val name: String,
  public val name_folded: String,
  public val unit: String,
  public val pack_size: Long,
  public val price_minor: Long,
  public val currency: String,
  public val is_active: Long,
  public val updated_at: String,
  public val sync_generation: Long,
  public val image_url: String?,
)
