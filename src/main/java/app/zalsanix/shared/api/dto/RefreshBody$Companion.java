/*
 * Companion accessor that returns the shared RefreshBody serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.RefreshBodySerializer;

public final class RefreshBody$Companion {
    public final KSerializer serializer() {
        return RefreshBodySerializer.INSTANCE;
    }
}
