/*
 * Declares a serializable catalog item record whose wire format is handled by a hand-written
 * serializer, with the image link optional and null by default.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable(with = CatalogItemDtoSerializer::class)
data class CatalogItemDto(
    val id: String, val wholesalerId: String, val zoneId: String, val name: String, val unit: String, val packSize: Int,
    val price: MoneyDto, val isActive: Boolean, val updatedAt: String,
    val imageUrl: String? = null,
)
