/*
 * Companion accessor that returns the shared MoneyInput serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.MoneyInputSerializer;

public final class MoneyInput$Companion {
    public final KSerializer serializer() {
        return MoneyInputSerializer.INSTANCE;
    }
}
