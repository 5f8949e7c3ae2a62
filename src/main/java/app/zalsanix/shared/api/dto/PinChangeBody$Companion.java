/*
 * Companion accessor that returns the shared PinChangeBody serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.PinChangeBodySerializer;

public final class PinChangeBody$Companion {
    public final KSerializer serializer() {
        return PinChangeBodySerializer.INSTANCE;
    }
}
