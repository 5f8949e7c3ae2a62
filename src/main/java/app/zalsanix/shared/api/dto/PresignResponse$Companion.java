/*
 * Companion accessor that returns the shared PresignResponse serializer singleton for
 * kotlinx.serialization use.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.PresignResponseSerializer;

public final class PresignResponse$Companion {
    public final KSerializer serializer() {
        return PresignResponseSerializer.INSTANCE;
    }
}
