/*
 * Companion accessor that returns the shared CatalogItemListResponse serializer singleton, used
 * when encoding or decoding with kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.CatalogItemListResponseSerializer;

public final class CatalogItemListResponse$Companion {
    public final KSerializer serializer() {
        return CatalogItemListResponseSerializer.INSTANCE;
    }
}
