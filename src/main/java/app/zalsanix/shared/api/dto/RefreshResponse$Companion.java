/*
 * Companion accessor that returns the shared RefreshResponse serializer singleton for
 * kotlinx.serialization use.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.RefreshResponseSerializer;

public final class RefreshResponse$Companion {
    public final KSerializer serializer() {
        return RefreshResponseSerializer.INSTANCE;
    }
}
