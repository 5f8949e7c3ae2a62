/*
 * Companion accessor that returns the shared PresignBody serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.PresignBodySerializer;

public final class PresignBody$Companion {
    public final KSerializer serializer() {
        return PresignBodySerializer.INSTANCE;
    }
}
