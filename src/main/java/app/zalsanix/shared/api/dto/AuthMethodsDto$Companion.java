/*
 * Companion accessor that returns the shared AuthMethodsDto serializer singleton for
 * kotlinx.serialization.
 */
package app.zalsanix.shared.api.dto;

import kotlinx.serialization.KSerializer;

import app.api.dto.AuthMethodsDtoSerializer;

public final class AuthMethodsDto$Companion {
    public final KSerializer serializer() {
        return AuthMethodsDtoSerializer.INSTANCE;
    }
}
