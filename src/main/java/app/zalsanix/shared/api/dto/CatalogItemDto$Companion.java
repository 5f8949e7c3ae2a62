/*
 * Companion accessor that returns the shared CatalogItemDto serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.CatalogItemDtoSerializer;

public final class CatalogItemDto$Companion {
    public final KSerializer serializer() {
        return CatalogItemDtoSerializer.INSTANCE;
    }
}
