/*
 * Holds one page of catalog items, plus an optional cursor for the next page.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable(with = CatalogItemListResponseSerializer::class)
data class CatalogItemListResponse(val items: List<CatalogItemDto>, val nextCursor: String? = null)
