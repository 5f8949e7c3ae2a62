/*
 * Companion accessor that returns the shared LogoutBody serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.LogoutBodySerializer;

public final class LogoutBody$Companion {
    public final KSerializer serializer() {
        return LogoutBodySerializer.INSTANCE;
    }
}
