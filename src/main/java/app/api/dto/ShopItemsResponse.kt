/*
 * Wraps a list of shops as the sole content of a response.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable(with = ShopItemsResponseSerializer::class)
data class ShopItemsResponse(val items: List<ShopDto>)
