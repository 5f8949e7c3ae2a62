/*
 * Serializable shop record in which lat, lng and storefrontPhotoUrl may be omitted and default to
 * null, while ShopDtoSerializer requires every other field.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable(with = ShopDtoSerializer::class)
data class ShopDto(
    val id: String,
    val ownerUserId: String,
    val name: String,
    val phone: String,
    val zoneId: String,
    val lat: Double? = null,
    val lng: Double? = null,
    val storefrontPhotoUrl: String? = null,
    val trustTier: String,
    val codCap: MoneyDto,
    val isActive: Boolean,
    val createdAt: String,
)
