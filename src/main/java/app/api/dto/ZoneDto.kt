/*
 * Serializable zone record with an id, name and city, an optional JSON object boundary that
 * defaults to null, an active flag and a creation string.
 */
package app.api.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
public data class ZoneDto(
    public val id: String,
    public val name: String,
    public val city: String,
    public val boundary: JsonObject? = null,
    public val isActive: Boolean,
    public val createdAt: String,
) {
    public companion object {
    }
}
