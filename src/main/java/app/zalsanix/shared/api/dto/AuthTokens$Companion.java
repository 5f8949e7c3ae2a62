/*
 * Companion accessor that returns the shared AuthTokens serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.AuthTokensSerializer;

public final class AuthTokens$Companion {
    public final KSerializer serializer() {
        return AuthTokensSerializer.INSTANCE;
    }
}
