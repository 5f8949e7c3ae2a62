/*
 * Companion accessor that returns the shared OrderListResponse serializer singleton for
 * kotlinx.serialization use.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.OrderListResponseSerializer;

public final class OrderListResponse$Companion {
    public final KSerializer serializer() {
        return OrderListResponseSerializer.INSTANCE;
    }
}
