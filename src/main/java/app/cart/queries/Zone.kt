/*
 * Holds one zone row, with is_active stored as a Long.
 */
package app.cart.queries

public data class Zone(
  public val id: String,
  public val name: String,
  public val city: String,
  public val is_active: Long,
)
