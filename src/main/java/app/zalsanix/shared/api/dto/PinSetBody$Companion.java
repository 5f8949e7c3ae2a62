/*
 * Companion accessor that returns the shared PinSetBody serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.PinSetBodySerializer;

public final class PinSetBody$Companion {
    public final KSerializer serializer() {
        return PinSetBodySerializer.INSTANCE;
    }
}
