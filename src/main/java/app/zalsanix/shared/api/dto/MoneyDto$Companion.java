/*
 * Companion accessor that returns the shared MoneyDto serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.MoneyDtoSerializer;

public final class MoneyDto$Companion {
    public final KSerializer serializer() {
        return MoneyDtoSerializer.INSTANCE;
    }
}
