/*
 * Companion accessor that returns the OrderSummarySerializer singleton for kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.OrderSummarySerializer;

public final class OrderSummaryDto$Companion {
    public final KSerializer serializer() {
        return OrderSummarySerializer.INSTANCE;
    }
}
