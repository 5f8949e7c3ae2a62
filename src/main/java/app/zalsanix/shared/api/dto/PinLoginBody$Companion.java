/*
 * Companion accessor that returns the shared PinLoginBody serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.PinLoginBodySerializer;

public final class PinLoginBody$Companion {
    public final KSerializer serializer() {
        return PinLoginBodySerializer.INSTANCE;
    }
}
