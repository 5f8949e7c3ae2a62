/*
 * Companion accessor that returns the shared ShopItemsResponse serializer singleton for
 * kotlinx.serialization use.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.ShopItemsResponseSerializer;

public final class ShopItemsResponse$Companion {
    public final KSerializer serializer() {
        return ShopItemsResponseSerializer.INSTANCE;
    }
}
