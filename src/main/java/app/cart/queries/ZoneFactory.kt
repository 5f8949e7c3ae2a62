/*
 * Builds a Zone from id, name, city and is_active, in that order.
 */
package app.cart.queries

public val ZoneFactory: (String, String, String, Long) -> Zone = { id, name, city, isActive ->
  Zone(id, name, city, isActive)
}
