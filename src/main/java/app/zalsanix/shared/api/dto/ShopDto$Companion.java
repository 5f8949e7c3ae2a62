/*
 * Companion accessor that returns the shared ShopDto serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.ShopDtoSerializer;

public final class ShopDto$Companion {
    public final KSerializer serializer() {
        return ShopDtoSerializer.INSTANCE;
    }
}
