/*
 * Companion accessor that returns the OrderStatusEventSerializer singleton as the KSerializer for
 * this type.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.OrderStatusEventSerializer;

public final class OrderStatusEventDto$Companion {
    public final KSerializer serializer() {
        return OrderStatusEventSerializer.INSTANCE;
    }
}
