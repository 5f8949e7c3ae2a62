/*
 * Companion accessor that returns the shared ZoneItemsResponse serializer singleton for
 * kotlinx.serialization use.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.ZoneItemsResponseSerializer;

public final class ZoneItemsResponse$Companion {
    public final KSerializer serializer() {
        return ZoneItemsResponseSerializer.INSTANCE;
    }
}
