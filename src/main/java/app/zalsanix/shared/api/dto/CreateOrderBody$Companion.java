/*
 * Companion accessor that returns the shared CreateOrderBody serializer singleton for
 * kotlinx.serialization use.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.CreateOrderBodySerializer;

public final class CreateOrderBody$Companion {
    public final KSerializer serializer() {
        return CreateOrderBodySerializer.INSTANCE;
    }
}
