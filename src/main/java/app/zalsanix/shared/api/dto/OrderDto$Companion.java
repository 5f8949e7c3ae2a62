/*
 * Companion accessor that returns the shared OrderDto serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.OrderDtoSerializer;

public final class OrderDto$Companion {
    public final KSerializer serializer() {
        return OrderDtoSerializer.INSTANCE;
    }
}
