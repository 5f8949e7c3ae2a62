/*
 * Companion accessor that returns the shared ZoneDto serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.ZoneDtoSerializer;

public final class ZoneDto$Companion {
    public final KSerializer serializer() {
        return ZoneDtoSerializer.INSTANCE;
    }
}
