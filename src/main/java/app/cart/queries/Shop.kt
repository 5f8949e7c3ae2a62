/*
 * Holds one shop row; its field order matches the columns read by the select by id.
 */
package app.cart.queries

public data class Shop(
  public val id: String,
  public val owner_user_id: String,
  public val name: String,
  public val phone: String,
  public val zone_id: String,
  public val trust_tier: String,
  public val cod_cap_minor: Long,
  public val cod_cap_currency: String,
  public val is_active: Long,
  public val synced_at: Long,
)
