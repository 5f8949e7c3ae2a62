/*
 * Companion accessor that returns the shared OrderItemDto serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.OrderItemDtoSerializer;

public final class OrderItemDto$Companion {
    public final KSerializer serializer() {
        return OrderItemDtoSerializer.INSTANCE;
    }
}
