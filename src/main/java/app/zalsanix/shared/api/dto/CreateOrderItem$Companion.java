/*
 * Companion accessor that returns the shared CreateOrderItem serializer singleton for
 * kotlinx.serialization use.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.CreateOrderItemSerializer;

public final class CreateOrderItem$Companion {
    public final KSerializer serializer() {
        return CreateOrderItemSerializer.INSTANCE;
    }
}
