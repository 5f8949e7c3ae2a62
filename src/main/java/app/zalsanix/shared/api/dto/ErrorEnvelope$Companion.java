/*
 * Companion accessor that returns the shared ErrorEnvelope serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.ErrorEnvelopeSerializer;

public final class ErrorEnvelope$Companion {
    public final KSerializer serializer() {
        return ErrorEnvelopeSerializer.INSTANCE;
    }
}
