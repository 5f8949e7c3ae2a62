/*
 * Companion accessor that returns the shared CancelOrderBody serializer singleton for
 * kotlinx.serialization use.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.CancelOrderBodySerializer;

public final class CancelOrderBody$Companion {
    public final KSerializer serializer() {
        return CancelOrderBodySerializer.INSTANCE;
    }
}
